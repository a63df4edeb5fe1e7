package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/**
 * Log text about the discovery popup, built only when asked; kind 0: the state the result left it
 * in before its views are set up.
 */
public final class ActivityLogSupplier implements Supplier<String> {
    public final DiscoveryDialogActivity activity;
    public final int kind;

    public ActivityLogSupplier(DiscoveryDialogActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        return "onDiscoveryResult hasStrangeRes=" + this.activity.hasStrangeRes + ", dialogReady=" + this.activity.dialogReady;
    }
}
