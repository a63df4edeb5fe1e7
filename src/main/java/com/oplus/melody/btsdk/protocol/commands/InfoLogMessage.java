package com.oplus.melody.btsdk.protocol.commands;

import java.util.function.Supplier;

/** Lazy log text for one information object an earphone reports, worded by kind. */
public final class InfoLogMessage implements Supplier<String> {
    public final int kind;
    public final Object info;

    public InfoLogMessage(int kind, Object info) {
        this.kind = kind;
        this.info = info;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 0:
                return "Receive noise reduction info: " + this.info;
            default:
                return "Receive upgrade information: " + this.info;
        }
    }
}
