package com.oplus.melody.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starts the app's background (keep-alive) service and other services. The service is named by
 * class name, so this holder needs nothing from the service's own package.
 */
public final class ServiceUtils {
    private static final String TAG = "ServiceUtils";
    private static final String ALIVE_SERVICE = "com.oplus.melody.alive.service.MelodyAliveService";

    /** How many times adding stage protection was retried since the last reset. */
    private static int sRetryAddStageProtectCount;

    private ServiceUtils() {
    }

    private static Intent aliveServiceIntent(Context context) {
        return new Intent().setClassName(context, ALIVE_SERVICE);
    }

    /** Starts the background service from the application context. */
    public static void startService() {
        startService(AppContext.context, false);
    }

    public static void startService(Context context, boolean foreground) {
        startBackgroundService(context, foreground);
    }

    /**
     * Starts the background service. With foreground true (a device just connected while the app
     * may be in the background) it is started as a foreground service, which Android requires
     * there; the service then enters the foreground itself.
     */
    public static void startBackgroundService(Context context, boolean foreground) {
        if (context == null) {
            return;
        }
        Intent intent = aliveServiceIntent(context);
        if (foreground) {
            startForegroundService(context, intent);
        } else {
            startService(context, intent);
        }
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            LogUtil2.e(TAG, "startService failed: " + intent, e);
        }
    }

    public static void startForegroundService(Context context, Intent intent) {
        try {
            context.startForegroundService(intent);
        } catch (IllegalStateException | SecurityException e) {
            LogUtil2.e(TAG, "startForegroundService failed: " + intent, e);
        }
    }

    /** Makes sure the background service component is enabled. */
    public static void enableBackgroundService(Context context) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ALIVE_SERVICE),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtil2.e(TAG, "enableBackgroundService failed", e);
        }
    }

    /**
     * Registers the app with the system's keep-alive service. A plain Android phone has no such
     * service, so there is nothing to register.
     */
    public static void register(Context context) {
        LogUtil2.d(TAG, "register: no keep-alive service on this phone");
    }

    /** Stage protection asks the vendor's system to spare the process; a plain phone has none. */
    public static void addStageProtectInfo(Context context) {
        sRetryAddStageProtectCount++;
        LogUtil2.d(TAG, "addStageProtectInfo: not available on this phone, try " + sRetryAddStageProtectCount);
    }

    public static void removeStageProtectInfo(Context context) {
        LogUtil2.d(TAG, "removeStageProtectInfo: not available on this phone");
    }

    public static void resetRetryAddStageProtectCount() {
        sRetryAddStageProtectCount = 0;
    }

    public static String buildLogMessage(long timestamp) {
        return "startService cost:" + (System.currentTimeMillis() - timestamp);
    }
}
