package logging;

import android.util.Log;

/**
 * Log of the cross-process call layer over android.util.Log. The message is a format string
 * filled with the given arguments.
 */
public final class EponaLog {
    private EponaLog() {
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
