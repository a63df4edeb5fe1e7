package com.oplus.melody.diagnosis.manual;

import java.util.function.Supplier;

// Lazily builds a log message about the activity; kind selects which one.
public final class ManualCheckActivitySupplier implements Supplier {
    public final int kind;
    public final ManualCheckActivity activity;

    public ManualCheckActivitySupplier(ManualCheckActivity manualCheckActivity, int kind) {
        this.kind = kind;
        this.activity = manualCheckActivity;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 0 returns the register message. Any other value returns the back-press message from
        // ManualCheckActivity, built only when get is called.
        switch (this.kind) {
            case 0:
                return ManualCheckActivity.getRegisterLogMessage(this.activity);
            default:
                return ManualCheckActivity.getBackPressLogMessage(this.activity);
        }
    }
}
