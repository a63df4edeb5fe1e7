package com.oplus.melody.btsdk.protocol.commands;

import hex.HexFormatter;

import java.util.function.Supplier;

/** Lazy log text for the AI summary type query when the earphone does not support it. */
public final class PollLogMessage implements Supplier<String> {
    public final int kind;

    public PollLogMessage(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 0:
            default:
                return HexFormatter.appendHex(302, new StringBuilder("requestCommand302 UNSUPPORTED cmd=0x"));
        }
    }
}
