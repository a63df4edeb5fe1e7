package com.oplus.melody.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.oplus.melody.common.data.WhitelistConfigDTO;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the phone, this app and the packages beside it. Facts that only the vendor's system
 * knows (its OS flags, regions, platforms and restricted modes) answer as on a plain Android phone.
 */
public final class DeviceUtils {
    private static final String MAIN_PACKAGE = "com.oplus.melody";
    private static final String HEY_MELODY_PACKAGE = "com.heytap.headset";
    private static final String PODS_PACKAGE = "com.oneplus.twspods";

    /** Device names whose single battery level covers both earbuds; none on a plain phone. */
    public static final List<String> names = Collections.emptyList();
    /** Voice assistant packages the vendor pins; none on a plain phone. */
    public static final List<String> PACKAGES = Collections.emptyList();
    /** Game packages the vendor pins; none on a plain phone. */
    public static final List<String> PACKAGE_NAMES = Collections.emptyList();
    /** Device types the control provider announces to the vendor; none on a plain phone. */
    public static final List<String> deviceList = Collections.emptyList();

    /** This app's version name, loaded on first use (see {@link #initVersion}). */
    public static String sVersion;
    public static String melodyVersion;
    public static String versionName;
    public static String cachedValue;

    private DeviceUtils() {
    }

    // ---- versions ----

    /** The API level of the Android release the phone runs. */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /** The vendor ROM's version; 0 on a phone without it. */
    public static int getRomVersion() {
        return 0;
    }

    public static boolean isSupportedRom(Context context) {
        return false;
    }

    public static int getVersionCode(Context context) {
        return PackageUtils.getVersionCode(context);
    }

    public static int getVersionCode(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }

    /** The version name of packageName; null when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int compareVersion(String first, String second) {
        return EventReporter.compareVersion(first, second);
    }

    /** Loads this app's version name into the version fields. */
    public static void initVersion(Context context) {
        String name = getVersionName(context, context.getPackageName());
        sVersion = name;
        melodyVersion = name;
        versionName = name;
        cachedValue = name;
    }

    public static void loadVersionInfo(Context context) {
        initVersion(context);
    }

    public static void loadCachedValue(Context context) {
        initVersion(context);
    }

    // ---- packages ----

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isAvailable(Context context, String packageName) {
        return PackageUtils.isAppInstalled(context, packageName);
    }

    /** The meta-data of packageName's application; null when it is not installed or has none. */
    public static Bundle getMetaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bundle getAppMetaData(Context context, String packageName) {
        return getMetaData(context, packageName);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean hasAction(String action) {
        Context context = AppContext.context;
        return context != null && new Intent(action).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isHeyMelodyApp(Context context) {
        return HEY_MELODY_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isSupportHeyMelody(Context context) {
        return isHeyMelodyApp(context);
    }

    public static boolean isPodsPackage(Context context) {
        return PODS_PACKAGE.equals(context.getPackageName());
    }

    /** True when this app runs as its own app rather than as the system's built-in one. */
    public static boolean isStandaloneApp(Context context) {
        return !MAIN_PACKAGE.equals(context.getPackageName());
    }

    // ---- brand and platform ----

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOplusDevice(Context context) {
        return isBrand("oppo");
    }

    public static boolean isOnePlusDevice(Context context) {
        return isBrand("oneplus");
    }

    public static boolean isRealmePhone() {
        return isBrand("realme");
    }

    public static boolean isAlternateBrand() {
        return isRealmePhone();
    }

    public static boolean isPartnerPhone(Context context) {
        return isOnePlusDevice(context) || isRealmePhone();
    }

    public static boolean isVendorDevice(Context context) {
        return isOplusDevice(context) || isPartnerPhone(context);
    }

    public static boolean isExternalPhone(Context context) {
        return !isVendorDevice(context);
    }

    public static boolean isOwnPlatform(Context context) {
        return isVendorDevice(context);
    }

    public static boolean isSpecialPlatform(Context context) {
        return false;
    }

    public static boolean isSpecialDisplay(Context context) {
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        return ActivityUtils.isLargeScreen(context);
    }

    public static boolean isTablet(Context context) {
        return ActivityUtils.isTablet(context);
    }

    /** A low-RAM phone runs the app in its lite form. */
    public static boolean isLiteDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    public static boolean isLiteMode(Context context) {
        return isLiteDevice(context);
    }

    public static boolean isSupportedDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    public static boolean isUnsupportedDevice() {
        Context context = AppContext.context;
        return context != null && !isSupportedDevice(context);
    }

    public static boolean isFastDiscoverySupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether a WebView can be made: the cookie manager loads the WebView provider and throws when none is installed or enabled. */
    public static boolean isWebViewAvailable(Context context) {
        try {
            CookieManager.getInstance();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- region ----

    /** The phone's region property names the domestic region "CN"; a phone without it is an export one. */
    public static boolean isDomesticRegion(Context context) {
        return "CN".equalsIgnoreCase(properties.SystemProperties2.get("persist.sys.oplus.region", ""));
    }

    public static boolean isMelodyDomestic(Context context) {
        return isDomesticRegion(context);
    }

    public static boolean isExportRegion(Context context) {
        return !isDomesticRegion(context);
    }

    // ---- vendor features and modes: off on a plain phone ----

    public static boolean isSupported(Context context) {
        return false;
    }

    public static boolean isAvailable(Context context) {
        return false;
    }

    public static boolean isReconnectPopupSupported(Context context) {
        return false;
    }

    public static boolean supportsAutoSwitchLink(Context context) {
        return false;
    }

    public static boolean isBrLeCoexist(Context context) {
        return false;
    }

    public static boolean needRssiCompensation(Context context) {
        return false;
    }

    public static boolean isZendeDexDisabled(Context context) {
        return false;
    }

    public static boolean isRenameUnsupported(Context context) {
        return false;
    }

    public static boolean isLabEnabled(Context context) {
        return false;
    }

    public static boolean shouldDisableSwipe(Context context) {
        return false;
    }

    public static boolean usesSeparateStatements(Context context) {
        return false;
    }

    public static boolean isRejectDialog(Context context, int flag) {
        return false;
    }

    public static boolean isFlagSet(Context context, int flag) {
        return false;
    }

    public static boolean isDeviceFlagOneSet(Context context) {
        return false;
    }

    public static boolean isDeviceFlagTwoSet(Context context) {
        return false;
    }

    public static boolean isRestricted(Context context) {
        return false;
    }

    public static boolean isRestrictedMode(Context context) {
        return false;
    }

    public static boolean isRestrictedDevice() {
        return false;
    }

    public static boolean isLimitedVersion(Context context) {
        return false;
    }

    public static boolean isLimitedMode() {
        return false;
    }

    public static boolean isIncompatibleApp() {
        return false;
    }

    public static boolean isNetworkPermitted(Context context) {
        return true;
    }

    public static boolean isMelodyReady(Context context) {
        return true;
    }

    public static boolean canReadSystemSettings(Context context) {
        return true;
    }

    // ---- permissions ----

    /** From Android 12 on, Bluetooth needs runtime permissions. */
    public static boolean needsBtPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean shouldSkipPermissionRequest() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    // ---- processes and foreground ----

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), Application.getProcessName());
    }

    public static boolean isRemoteProcess() {
        String name = Application.getProcessName();
        return name != null && name.contains(":");
    }

    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The top activity of the front task that the phone lets this app see; null if none. */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopComponentName() {
        Context context = AppContext.context;
        ActivityManager manager = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    public static ComponentName getForegroundComponent() {
        return getTopComponentName();
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // ---- screen ----

    public static void keepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void clearKeepScreenOn(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void clearScreenOn(Activity activity) {
        clearKeepScreenOn(activity);
    }

    /** A long transfer keeps the screen on; when it finishes the screen may sleep again. */
    public static void notifyFinished(Activity activity) {
        clearKeepScreenOn(activity);
    }

    /** Log collection keeps the screen on until it ends. */
    public static void startLogCollect(Activity activity) {
        keepScreenOn(activity);
    }

    // ---- names and ids ----

    /** The phone's name as its user set it, else its model. */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getDisplayName(Context context) {
        return getDeviceName(context);
    }

    /** The analytics key under which the phone's model is reported. */
    public static String getDeviceKey() {
        return "device";
    }

    /** An id for an earphone that does not reveal its address: the SHA-256 of the address in hex. */
    public static String getDeviceId(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexUtils.toHex(digest.digest(address.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The index in whitelist of the config whose name is deviceName; -1 if none. */
    public static int findIndexOfAddress(String deviceName, List<WhitelistConfigDTO> whitelist) {
        if (deviceName == null || whitelist == null) {
            return -1;
        }
        for (int i = 0; i < whitelist.size(); i++) {
            WhitelistConfigDTO config = whitelist.get(i);
            if (config != null && deviceName.equals(config.getName())) {
                return i;
            }
        }
        return -1;
    }
}
