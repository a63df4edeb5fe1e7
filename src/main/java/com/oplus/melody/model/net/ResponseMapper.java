package com.oplus.melody.model.net;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.List;
import java.util.function.Function;

/**
 * Turns the JSON text that the client's request answered into the data it stands for; kind picks
 * the type. Kind 1: the zen mode list of a resource request.
 */
public final class ResponseMapper implements Function<Object, Object> {
    /** The zen mode list as the server sends it. */
    public static final class ZenModeListToken extends TypeToken<List<ZenModeInfoDO>> {
    }

    public final MelodyNetClient client;
    public final int kind;

    public ResponseMapper(MelodyNetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object response) {
        switch (this.kind) {
            case 1:
                return JsonUtils.fromJson((String) response, new ZenModeListToken().getType());
            default:
                throw new IllegalArgumentException("ResponseMapper kind " + this.kind);
        }
    }
}
