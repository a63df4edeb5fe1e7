package com.oplus.melody.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil;

/**
 * The shape of the screen and window an activity shows in: orientation, large screens and
 * multi-window mode.
 */
public final class ActivityUtils {
    /** The width in dp from which a screen or window counts as large, as in Android's size classes. */
    private static final int LARGE_WIDTH_DP = 600;

    private ActivityUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True on a device whose shorter screen side is 600 dp or more, such as a tablet. */
    public static boolean isLargeScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_WIDTH_DP;
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isTabletMode(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isPad(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isPadDevice(Context context) {
        return isLargeScreen(context);
    }

    /** True when the current window is 600 dp wide or more. */
    public static boolean isWideWindow(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= LARGE_WIDTH_DP;
    }

    public static boolean isWideScreen(Context context) {
        return isWideWindow(context);
    }

    public static boolean isLargeWindow(Context context) {
        return isWideWindow(context);
    }

    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindowMode(Activity activity) {
        return isInMultiWindow(activity);
    }

    public static boolean isSplitScreenMode(Activity activity) {
        return isInMultiWindow(activity);
    }

    /** True while the activity runs in a freeform (floating) window. */
    public static boolean isFloatingWindowMode(Activity activity) {
        // The windowing mode is not public API; the configuration's text names it.
        return activity != null && activity.getResources().getConfiguration().toString().contains("mWindowingMode=freeform");
    }

    /** True on a foldable device, folded or not. */
    public static boolean isFoldableDevice(Context context) {
        return context != null && FoldScreenUtil.isFoldDevice();
    }

    /** True on a foldable device while it is unfolded, showing its large inner screen. */
    public static boolean isFoldScreen(Context context) {
        return context != null && FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context);
    }

    public static boolean isFoldScreenExpanded(Context context) {
        return isFoldScreen(context);
    }

    public static boolean isFoldMode(Context context) {
        return isFoldScreen(context);
    }

    /** True when the activity's window is as wide as the largest window the display allows. */
    public static boolean isFullWidth(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return !isInMultiWindow(activity);
        }
        android.view.WindowManager windowManager = activity.getWindowManager();
        return windowManager.getCurrentWindowMetrics().getBounds().width()
                >= windowManager.getMaximumWindowMetrics().getBounds().width();
    }

    /** True when the activity's window is as tall as the largest window the display allows. */
    public static boolean isFullHeight(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return !isInMultiWindow(activity);
        }
        android.view.WindowManager windowManager = activity.getWindowManager();
        return windowManager.getCurrentWindowMetrics().getBounds().height()
                >= windowManager.getMaximumWindowMetrics().getBounds().height();
    }

    /**
     * Opens this app's page in the system settings, where the user grants the missing permissions
     * (only logged here). With newTask the page opens in a task of its own.
     */
    public static void openApplicationSettings(Activity activity, java.util.ArrayList<String> missingPermissions, boolean newTask) {
        if (activity == null) {
            return;
        }
        LogUtil2.info("ActivityUtils", "openApplicationSettings missing=" + missingPermissions);
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null));
        if (newTask) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtil2.warn("ActivityUtils", "openApplicationSettings failed", e);
        }
    }
}
