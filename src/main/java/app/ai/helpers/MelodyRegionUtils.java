/*
 * Region and Android-version predicates for choosing features, with the region taken from
 * DeviceUtils. isDomesticAndroid13Plus and isPreAndroid13Compatible are exact complements: SDK 33
 * or higher in a domestic region is the negation of SDK 32 or lower or a non-domestic region.
 */
package app.ai.helpers;

import android.os.Build;

import app.async.FeatureOptions;
import app.model.MelodyModelManager;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;

public final class MelodyRegionUtils {
    public static boolean isDomesticOrCompatible() {
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        // True in a domestic region, or in the isHeyMelodyApp case when
        // FeatureOptions.heytapSupport is off.
        return DeviceUtils.isDomesticRegion(AppContext.application) || (!FeatureOptions.heytapSupport && DeviceUtils.isHeyMelodyApp(AppContext.application));
    }

    public static boolean isNotOverseasDevice() {
        isNotSupportedFeature();
        // False in an export region and in the isHeyMelodyApp case.
        return !DeviceUtils.isExportRegion(AppContext.application) && !DeviceUtils.isHeyMelodyApp(AppContext.application);
    }

    public static boolean isDomesticAndroid13Plus() {
        if (Build.VERSION.SDK_INT >= 33 && DeviceUtils.isDomesticRegion(AppContext.application)) {
            isNotSupportedFeature();
            return true;
        }
        return false;
    }

    public static boolean isNotSupportedFeature() {
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        return false;
    }

    public static boolean isPreAndroid13Compatible() {
        return Build.VERSION.SDK_INT <= 32 || !DeviceUtils.isDomesticRegion(AppContext.application);
    }

    /**
     * Whether the location permission is asked for with the find-device feature: on non-overseas
     * devices, as FindDeviceFragment decides.
     */
    public static boolean isLocationFeatureEnabled() {
        return isNotOverseasDevice();
    }
}
