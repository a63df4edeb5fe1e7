// Stand-in for the device-card SDK's entry point (vendor SDK, not served): initialising it keeps the
// application context that the SDK talks to the card host with. No card host exists here.
package com.oplus.mydevices.sdk;

import android.content.Context;

public final class c_2 {
    public static volatile Context context;

    private c_2() {
    }

    /** Initialises the SDK with the application's context. */
    public static void b(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
