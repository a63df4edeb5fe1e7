// Stand-in for the account SDK's UCLogUtil (vendor sign-in SDK, not served): logs via android.util.Log.
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {
    private static final String TAG = "UCLog";

    private UCLogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
