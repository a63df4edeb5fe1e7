/*
 * Reports whether the OS version from OplusBuild is at least 22 or at least 23. Each check catches
 * any Throwable from the query, errors included. It logs the Throwable at debug level and returns
 * false.
 */
package app.version;

import android.util.Log;

import com.oplus.os.OplusBuild;

public final class VersionUtils {
    public static final int baseVersion = 0;

    static {
        // The results are discarded; these calls only run the version query during class
        // initialization.
        isOplusOs22OrLater();
        isOplusOs22OrLater();
    }

    public static boolean isOplusOs22OrLater() {
        boolean z = false;
        try {
            if (OplusBuild.getOplusOSVERSION() >= 22) {
                z = true;
            }
            return z;
        } catch (Throwable e) {
            Log.d("VersionUtils", "Get OsVersion Exception : " + e.toString());
            return false;
        }
    }

    public static boolean isOplusOs23OrLater() {
        boolean z = false;
        try {
            if (OplusBuild.getOplusOSVERSION() >= 23) {
                z = true;
            }
            return z;
        } catch (Throwable e) {
            Log.d("VersionUtils", "Get OsVersion Exception : " + e.toString());
            return false;
        }
    }
}
