package com.oplus.melody.common.util;

import com.oplus.melody.MelodyApplication;

/** Application start-up work that runs off the main thread, step by step. */
public final class AppInitUtils {
    /** Step 0: the app's singletons (model manager, support utilities). */
    public static final int STEP_SINGLETONS = 0;

    private AppInitUtils() {
    }

    public static void initialize(MelodyApplication application, int step) {
        if (step == STEP_SINGLETONS) {
            application.initSingletonInstance();
        } else {
            LogUtil2.warn("AppInitUtils", "initialize: unknown step " + step);
        }
    }
}
