/*
 * Builds a battery log message only when get is called, prefixing the resource's string form with
 * one of two fixed texts chosen by kind.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.function.Supplier;

public final class BatteryLogSupplier implements Supplier<Object> {
    public final int kind;
    public final MelodyResourceDO resource;

    public BatteryLogSupplier(MelodyResourceDO melodyResourceDO, int kind) {
        this.kind = kind;
        this.resource = melodyResourceDO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 0 gives the batteriesRes message, and every other kind, including negative values,
        // gives the resize message.
        switch (this.kind) {
            case 0:
                return "showBatteryViews batteriesRes=" + this.resource;
            default:
                return "showBatteryViews resize " + this.resource;
        }
    }
}
