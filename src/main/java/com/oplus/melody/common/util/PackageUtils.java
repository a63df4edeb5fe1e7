package com.oplus.melody.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The version code of packageName; -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The version code of this app. */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True in the build whose device-card provider is "<package>.related.MyDeviceProvider" (the
     * related authority the device cards name); the other builds use the melody authority.
     */
    public static boolean isRelatedPackage(Context context) {
        return "com.coloros.oppopods.related.MyDeviceProvider".equals(context.getPackageName() + ".related.MyDeviceProvider");
    }
}
