package com.oplus.melody.diagnosis.manual.volumecheck;

import app.collectlogs.CollectLogsFragment;

import java.util.function.Supplier;

/** Lazily built log message for a screen's list mode. Type 9 is the collect-logs list. */
public final class ModeLogSupplier implements Supplier {
    public final int type;
    public final CollectLogsFragment fragment;

    public ModeLogSupplier(int type, CollectLogsFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 9:
            default:
                return "setLayoutParams, isSelectionMode: " + fragment.isSelectionMode();
        }
    }
}
