package app.zen;

import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ResourceInfoDO;

import java.util.function.Function;

/**
 * Reads an answer of the resource server; kind 8 reads the JSON text of a scene's resource info
 * (null for no or bad text).
 */
public final class DataMapper implements Function<Object, Object> {
    public final MelodyNetClient client;
    public final int kind;

    public DataMapper(MelodyNetClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            default:
                return JsonUtils.parseDataObject(ResourceInfoDO.class, (String) obj);
        }
    }
}
