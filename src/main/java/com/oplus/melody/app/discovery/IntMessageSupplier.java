package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/**
 * Log text about one int of the popup, built only when the line is logged. Kind 1: how far the
 * battery groups moved up to make room for the status line, in px.
 */
public final class IntMessageSupplier implements Supplier<String> {
    public final int value;
    public final int kind;

    public IntMessageSupplier(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public String get() {
        if (kind == 1) {
            return "updateBatteryMargin statusView shown, offset=" + value;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
