package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.common.util.HexUtils;

import java.util.function.Supplier;

/** Lazy log text for the bytes of a poll command before they are sent, worded by kind. */
public final class BytesLogMessage implements Supplier<String> {
    public final int kind;
    public final byte[] data;

    public BytesLogMessage(int kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 1:
            default:
                return "sendNoiseModeList data: " + HexUtils.toHexString(this.data);
        }
    }
}
