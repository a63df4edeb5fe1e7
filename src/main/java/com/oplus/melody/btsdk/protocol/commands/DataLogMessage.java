/*
 * Keeps a kind and the received bytes, and builds the log line only when get() is called, so the
 * hex conversion runs just when a logger asks.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.common.util.HexUtils;

import java.util.function.Supplier;

/** Lazy log text for the bytes of an answer, worded by kind. */
public final class DataLogMessage implements Supplier<String> {
    public final int kind;
    public final byte[] data;

    public DataLogMessage(int kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Kind 0 is worded as the multi connect state; any other kind, negative ones included,
        // gets the head motion wording.
        switch (this.kind) {
            case 0:
                return "receive multi connect state: " + HexUtils.toHexString(this.data);
            default:
                return "receive head motion type: " + HexUtils.toHexString(this.data);
        }
    }
}
