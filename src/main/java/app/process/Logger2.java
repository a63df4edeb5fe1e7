package app.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Which process the code runs in.
 */
public final class Logger2 {
    public static volatile String processName;

    private Logger2() {
    }

    /**
     * Only the main process (named like the package) holds the repositories; a call of their
     * base methods in another process throws IllegalStateException.
     */
    public static void checkProcess() {
        Context context = com.oplus.melody.common.util.AppContext.context;
        if (context != null && !android.text.TextUtils.equals(context.getPackageName(), getProcessName(context))) {
            throw new IllegalStateException("not in the main process: " + getProcessName(context));
        }
    }

    /**
     * The name of the current process, looked up once; null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        processName = name;
        return name;
    }

    /** Ends the current process; the reason is logged first. */
    public static void killSelf(String reason) {
        Log.w("ProcessUtils", "killSelf: " + reason);
        Process.killProcess(Process.myPid());
    }

    /** True in the process named after the package. */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }
}
