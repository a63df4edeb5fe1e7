package com.oplus.melody.common.util;

import com.oplus.melody.MelodyApplication;

/**
 * Application-wide initialisation steps that components run before they rely on the app's
 * singletons. Mode 0 makes sure the singletons exist; both steps inside are idempotent.
 */
public final class AppInitUtils {
    private static final String TAG = "AppInitUtils";

    private AppInitUtils() {
    }

    public static void initialize(MelodyApplication application, int mode) {
        if (mode == 0) {
            LogUtil2.d(TAG, "initialize singletons");
            application.initSingletonInstance();
        }
    }
}
