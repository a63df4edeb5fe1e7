package com.oplus.melody.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build, where usage durations are not reported.
 */
public final class DebugBCUtils {
    public static final class Holder {
        public static final DebugBCUtils INSTANCE = new DebugBCUtils();

        private Holder() {
        }
    }

    private DebugBCUtils() {
    }

    public boolean isEnabled() {
        Context context = AppContext.context;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
