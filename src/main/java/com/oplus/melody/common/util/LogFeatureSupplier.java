package com.oplus.melody.common.util;

import java.util.function.Supplier;

/**
 * Log text about how long a feature call took, built only when the line is logged; time is when
 * the call started (System.currentTimeMillis). Kind 7: the speech assistant's wake lock acquire.
 */
public final class LogFeatureSupplier implements Supplier<String> {
    public final long time;
    public final int kind;

    public LogFeatureSupplier(long time, int kind) {
        this.time = time;
        this.kind = kind;
    }

    @Override
    public String get() {
        long cost = System.currentTimeMillis() - this.time;
        if (this.kind == 7) {
            return "checkAcquireWakeLock acquireWakeLock cost: " + cost;
        }
        return "feature call " + this.kind + " cost: " + cost;
    }
}
