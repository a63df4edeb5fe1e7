package app.dispatch4;

import android.app.Dialog;

/**
 * The app update reminder dialog that is showing, if any; one at a time for the whole app.
 */
public final class AppUpdateRemindHelper {
    public static Dialog dialog;

    private AppUpdateRemindHelper() {
    }
}
