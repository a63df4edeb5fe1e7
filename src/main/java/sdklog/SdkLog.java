package sdklog;

import android.util.Log;

/**
 * Log of the device SDK.
 */
public final class SdkLog {
    private SdkLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
