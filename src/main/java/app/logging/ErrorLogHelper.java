package app.logging;

import com.oplus.melody.common.util.LogUtil2;

/** Logs a prefix joined with an error message under a tag, as an error. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {
    }

    public static void logError(String prefix, String message, String tag) {
        LogUtil2.e(tag, prefix + message);
    }
}
