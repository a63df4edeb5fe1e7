package textlog;

import android.util.Log;

public final class ConcatLog {
    private ConcatLog() {
    }

    /** Logs prefix followed by value under tag at debug level. */
    public static void debug(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }
}
