// Stand-in for the vendor IPC SDK's EponaRuntime (vendor SDK, not served): holds the application context the SDK runs in.
package com.oplus.epona;

import android.content.Context;

public final class EponaRuntime {
    private static final EponaRuntime INSTANCE = new EponaRuntime();

    private volatile Context context;

    private EponaRuntime() {
    }

    public static EponaRuntime getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
