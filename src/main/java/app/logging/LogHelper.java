package app.logging;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Logs a prefix joined with a value under a tag: failures as errors, invalid input as warnings,
 * and command results as debug lines.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logMessage(String prefix, String value, String tag) {
        LogUtil2.e(tag, prefix + value);
    }

    public static void logConcat(String prefix, String value, String tag) {
        LogUtil2.w(tag, prefix + value);
    }

    public static void logWithValue(String prefix, String value, String tag) {
        LogUtil2.d(tag, prefix + value);
    }
}
