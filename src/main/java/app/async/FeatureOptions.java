/*
 * Reads device and build capability flags into static fields once, through init, and offers checks
 * that combine some flags with device tests. Failed property reads fall back to false or 0 and are
 * logged. Until init runs, or when the device is restricted, every field keeps its Java default:
 * false, 0 or null.
 */
package app.async;

import android.text.TextUtils;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;

import app.sysprop.SystemPropertiesUtil;
import app.utils.CommonUtils;

public final class FeatureOptions {
    public static boolean sellMode;
    public static boolean rssiDistanceSupport;
    public static boolean rssiDistanceBalanced;
    public static int phoneBalancedOffset;
    public static boolean binauralRecordSupport;
    public static boolean spatializerRecordSupport;
    public static boolean dolbySupport;
    public static boolean sdk23Support;
    public static boolean leAudioSupport;
    public static boolean sppOverLeSupport;
    public static boolean metaSupport;
    public static boolean spatialHogpSupport;
    public static boolean trialVersion;
    public static boolean tabletSupport;
    public static boolean heytapSupport;
    public static String flavorRegion;
    public static boolean leaWhiteListEnable;
    public static boolean brLeCoexist;

    /**
     * A read that throws anything, even an Error, is logged and returns false.
     */
    public static boolean getBooleanProperty(String str) {
        try {
            return SystemPropertiesUtil.getBoolean(str);
        } catch (Throwable th) {
            LogUtil2.error("FeatureOptions", "getBooleanProperty " + str, th);
            return false;
        }
    }

    /**
     * Missing values read as 0, and a read that throws is logged and returns 0.
     */
    public static int getIntProperty(String str) {
        try {
            return SystemPropertiesUtil.getInt(str, 0);
        } catch (Throwable th) {
            LogUtil2.error("FeatureOptions", "getIntProperty " + str, th);
            return 0;
        }
    }

    public static void init(MelodyApplication application) {
        // On a restricted device no property or feature is read, so flavorRegion stays null and
        // isExportVersion returns false.
        if (DeviceUtils.isRestrictedDevice()) {
            return;
        }
        rssiDistanceSupport = getBooleanProperty("persist.sys.bluetooth.rssi_distance.support");
        rssiDistanceBalanced = getBooleanProperty("persist.sys.bluetooth.rssi_distance.balanced");
        phoneBalancedOffset = getIntProperty("persist.sys.bluetooth.phone.balanced.offset");
        getIntProperty("persist.sys.bluetooth.phone.offset");
        getBooleanProperty("persist.sys.bluetooth.wearcheck_support");
        leAudioSupport = getBooleanProperty("persist.sys.oplus.bt.le_audio");
        // Only a value of exactly 1 counts. A failed read gives 0, so false.
        metaSupport = getIntProperty("ro.oplus.audio.support.meta_audio") == 1;
        spatialHogpSupport = getBooleanProperty("ro.audio.spatializer_headtracking_support_hogp");
        String str;
        try {
            str = SystemPropertiesUtil.getString("ro.oplus.image.my_engineering.type");
        } catch (Throwable th) {
            LogUtil2.error("FeatureOptions", "getSystemProperty ro.oplus.image.my_engineering.type", th);
            str = null;
        }
        // TextUtils.equals accepts null, so a failed read gives false rather than throwing.
        trialVersion = TextUtils.equals(str, "preversion");
        flavorRegion = "domestic";
        leaWhiteListEnable = getBooleanProperty("persist.sys.oplus.bt.le_audio_white_list_enable");
        brLeCoexist = getBooleanProperty("persist.sys.bt.leacoexist");
        // Supplier kind 0 reports the flags read above. It does not include sppOverLeSupport,
        // which is read on the next line.
        LogUtil2.debugLazy("FeatureOptions", new DebugLogSupplier(0));
        sppOverLeSupport = getBooleanProperty("persist.sys.oplus.bt.le_audio_over_spp");
        // LogMessageSupplier kind 0 reads sppOverLeSupport when its text is built, so this log
        // follows the read.
        LogUtil2.debugLazy("FeatureOptions", new LogMessageSupplier(0));
        // For the first package name, heytapSupport is set and init returns. For the second, init
        // returns at once. In both cases the feature-config flags and sdk23Support keep their
        // defaults.
        if ("com.heytap.headset".equals(application.getPackageName())) {
            heytapSupport = DeviceUtils.getSdkVersion() >= 23;
            return;
        }
        if ("com.oneplus.twspods".equals(application.getPackageName())) {
            return;
        }
        // A missing class or any exception here is logged. Flags set before the failure keep their
        // values, and the rest stay false. Execution then goes on to set sdk23Support.
        try {
            OplusFeatureConfigManager oplusFeatureConfigManager = OplusFeatureConfigManager.getInstance();
            if (oplusFeatureConfigManager != null) {
                dolbySupport = oplusFeatureConfigManager.hasFeature("oplus.software.audio.dolby_support");
                oplusFeatureConfigManager.hasFeature("oplus.software.bt.ble_scan_strategymode");
                binauralRecordSupport = oplusFeatureConfigManager.hasFeature("oplus.software.bt.binaural_record");
                spatializerRecordSupport = oplusFeatureConfigManager.hasFeature("oplus.software.audio_spatializer_record");
                boolean hasFeature = oplusFeatureConfigManager.hasFeature("oplus.software.pms_sellmode");
                sellMode = hasFeature;
                // When the config manager lacks the sell-mode feature, the package manager's
                // system feature decides instead.
                if (!hasFeature) {
                    sellMode = application.getPackageManager().hasSystemFeature("oplus.specialversion.exp.sellmode");
                }
                tabletSupport = oplusFeatureConfigManager.hasFeature("oplus.hardware.type.tablet");
                LogUtil2.debugLazy("FeatureOptions", new com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier(5));
            }
        } catch (NoClassDefFoundError | Exception e) {
            LogUtil2.error("FeatureOptions", "init Feature", e);
        }
        sdk23Support = DeviceUtils.getSdkVersion() >= 23;
    }

    public static boolean isLeAudioSupported() {
        // Needs both the stored flag and one of the two device checks. Before init, it is false.
        return leAudioSupport && (DeviceUtils.isOplusDevice(AppContext.application) || DeviceUtils.isOnePlusDevice(AppContext.application));
    }

    public static boolean isSpatializerSupported() {
        return DeviceUtils.getSdkVersion() >= 38 && DeviceUtils.isOplusDevice(AppContext.application);
    }

    /** A build for another region than the domestic one, as init records it in flavorRegion. */
    public static boolean isExportVersion() {
        return flavorRegion != null && !"domestic".equals(flavorRegion);
    }

    public static boolean isSppOverLeSupported() {
        return sppOverLeSupport && DeviceUtils.isOplusDevice(AppContext.application);
    }
}
