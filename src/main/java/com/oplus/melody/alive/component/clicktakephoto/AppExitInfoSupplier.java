package com.oplus.melody.alive.component.clicktakephoto;

import com.oplus.melody.common.addon.MelodyAppExitInfo;

import java.util.function.Supplier;

/**
 * Lazily builds the log line for an activity exit; the info is joined only when get runs.
 */
public final class AppExitInfoSupplier implements Supplier {
    public final int kind;
    public final MelodyAppExitInfo info;

    public AppExitInfoSupplier(MelodyAppExitInfo info, int kind) {
        this.kind = kind;
        this.info = info;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onActivityExit , info = " + this.info;
    }
}
