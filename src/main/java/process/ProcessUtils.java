package process;

import android.os.Process;
import android.util.Log;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** Logs the reason and kills this process. */
    public static void killSelf(String reason) {
        Log.w("ProcessUtils", "killSelf: " + reason);
        Process.killProcess(Process.myPid());
    }
}
