// Stand-in for the device-ID SDK's error log (outside code, not served): each failure is logged
// under its numeric code.
package common;

import android.util.Log;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void report(String code, Throwable error) {
        Log.e("IDHelper", code, error);
    }
}
