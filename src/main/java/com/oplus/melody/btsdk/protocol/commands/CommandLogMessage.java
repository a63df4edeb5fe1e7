/*
 * Builds log text for poll commands the earphone does not support, only when get is called: each
 * kind picks a method name and its command number, which HexFormatter.appendHex adds after the
 * "cmd=0x" prefix.
 */
package com.oplus.melody.btsdk.protocol.commands;

import hex.HexFormatter;

import java.util.function.Supplier;

/** Lazy log text for a poll command the earphone does not support, picked by kind. */
public final class CommandLogMessage implements Supplier<String> {
    public final int kind;

    public CommandLogMessage(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 0:
                return HexFormatter.appendHex(263, new StringBuilder("requestCommand263 UNSUPPORTED cmd=0x"));
            case 2:
                return HexFormatter.appendHex(268, new StringBuilder("requestCommand268Empty UNSUPPORTED cmd=0x"));
            case 3:
                return HexFormatter.appendHex(286, new StringBuilder("requestCommand286 UNSUPPORTED cmd=0x"));
            // Kind 1 and any unlisted kind land here, and its text carries 268, the same command
            // as kind 2.
            default:
                return HexFormatter.appendHex(268, new StringBuilder("requestLongPressConfig UNSUPPORTED cmd=0x"));
        }
    }
}
