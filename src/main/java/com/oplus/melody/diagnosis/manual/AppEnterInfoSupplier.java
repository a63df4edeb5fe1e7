package com.oplus.melody.diagnosis.manual;

import com.oplus.melody.common.addon.MelodyAppEnterInfo;

import java.util.function.Supplier;

// Lazily builds a log message about an app enter info; kind selects which one.
public final class AppEnterInfoSupplier implements Supplier {
    public final int kind;
    public final MelodyAppEnterInfo info;

    public AppEnterInfoSupplier(MelodyAppEnterInfo melodyAppEnterInfo, int kind) {
        this.kind = kind;
        this.info = melodyAppEnterInfo;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 0 delegates to getEnterLogMessage. Other values build the onActivityEnter text
        // here, joining info only when get runs.
        switch (this.kind) {
            case 0:
                return ManualCheckActivity.getEnterLogMessage(this.info);
            default:
                return "onActivityEnter , info = " + this.info;
        }
    }
}
