package verifylog;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Log of the Tingle plugin verification: every line goes under the one tag "Tingle".
 */
public final class AppLog {
    private static final String TAG = "Tingle";

    private AppLog() {
    }

    public static void log(String msg) {
        LogUtil2.info(TAG, msg);
    }
}
