/*
 * Wraps an IntelligentNoiseModeInfo so that its log line, and the info's toString(), are produced
 * only when get() is called.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.btsdk.api.data.IntelligentNoiseModeInfo;

import java.util.function.Supplier;

/** Lazy log text for the intelligent noise mode an earphone reports. */
public final class NoiseModeLogMessage implements Supplier<String> {
    public final IntelligentNoiseModeInfo info;
    public final int kind;

    public NoiseModeLogMessage(IntelligentNoiseModeInfo info, int kind) {
        this.info = info;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // The case 1 label shares its body with default, so kind 1, kind 0 and any other value all
        // return the same text; a null info appears as null.
        switch (this.kind) {
            case 1:
            default:
                return "Receive intelligent noise mode info: " + this.info;
        }
    }
}
