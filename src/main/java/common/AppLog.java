package common;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Log of the Tingle IPC checks: every line goes under the one tag "Tingle".
 */
public final class AppLog {
    private static final String TAG = "Tingle";

    private AppLog() {
    }

    public static void info(String msg) {
        LogUtil2.info(TAG, msg);
    }

    public static void error(String msg) {
        LogUtil2.error(TAG, msg);
    }
}
