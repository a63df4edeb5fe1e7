/*
 * Defers building the remote MTU log line until get() is called, holding the reported value and a
 * kind.
 */
package com.oplus.melody.btsdk.protocol.commands;

import java.util.function.Supplier;

/** Lazy log text for the MTU an earphone reports. */
public final class MtuLogMessage implements Supplier<String> {
    public final int mtu;
    public final int kind;

    public MtuLogMessage(int mtu, int kind) {
        this.mtu = mtu;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Each kind gives the same text, so kind never changes the output.
        switch (this.kind) {
            case 0:
            default:
                return "Receive remote MTU: " + this.mtu;
        }
    }
}
