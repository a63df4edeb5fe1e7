package compat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.os.UserManagerCompat;

import java.util.List;

/**
 * Process checks for the repositories that pick a server implementation in the app's main process
 * and a client one elsewhere, and the reports they make when a call is not supported there.
 */
public final class TriangleCompatUtils {
    private static final String TAG = "TriangleCompatUtils";

    private TriangleCompatUtils() {
    }

    /**
     * The name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * True in the app's main process, the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }

    /**
     * Logs, with the caller's stack, that a repository call is not supported in this process.
     */
    public static void reportUnsupported() {
        Log.w(TAG, "unsupported call", new UnsupportedOperationException());
    }

    /**
     * Logs, with the caller's stack, an error met at the named place.
     */
    public static void reportError(String where) {
        Log.e(TAG, "error at " + where, new IllegalStateException(where));
    }

    /**
     * True once the user has unlocked the device, so credential-protected storage can be read.
     */
    public static boolean isUnlocked(Context context) {
        return UserManagerCompat.isUserUnlocked(context);
    }

    public static void warnUserLocked(String tag) {
        Log.w(tag, "user is locked, credential-protected storage is not available");
    }
}
