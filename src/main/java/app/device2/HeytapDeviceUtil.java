/*
 * Searches Bluetooth SDK lists for battery info by device type, and for version strings whose
 * version type is 2 and whose device type is 1 (getLeftVersion) or 2 (getRightVersion). Each
 * search returns the first match in list order. A null list or no match gives null for battery
 * info and "-1" for versions.
 */
package app.device2;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.VersionInfo;

import app.callbacks.TaggedSupplier;

import java.util.Iterator;
import java.util.List;

public final class HeytapDeviceUtil {
    public static BatteryInfo findBatteryInfo(int deviceType, List batteryInfoList) {
        if (batteryInfoList != null) {
            // The raw list is cast without a check; an element that is not a BatteryInfo fails at
            // this assignment, and a null element fails at the field read.
            Iterator<BatteryInfo> iterator = ((List<BatteryInfo>) batteryInfoList).iterator();
            while (iterator.hasNext()) {
                BatteryInfo batteryInfo = iterator.next();
                if (batteryInfo.mDeviceType == deviceType) {
                    // The match is logged by handing a supplier to logLazy rather than a built
                    // string.
                    TaggedSupplier taggedSupplier = new TaggedSupplier(23, batteryInfo, batteryInfoList);
                    BtLog.logLazy("HeytapDeviceUtil", taggedSupplier);
                    return batteryInfo;
                }
            }
        }
        return null;
    }

    public static String getLeftVersion(List<VersionInfo> versionInfoList) {
        if (versionInfoList == null) {
            BtLog.logWarning("HeytapDeviceUtil", "getLeftVersion infoList is null");
            // A null list logs a warning; an empty list or no match returns the same "-1" without
            // logging.
            return "-1";
        }
        Iterator<VersionInfo> iterator = versionInfoList.iterator();
        while (iterator.hasNext()) {
            VersionInfo versionInfo = iterator.next();
            int versionType = versionInfo.getVersionType();
            // Example: entries (type 1, device 1, "1.0") and (type 2, device 1, "2.3") give "2.3";
            // any later match is ignored.
            if (versionType == 2) {
                int deviceType = versionInfo.getDeviceType();
                if (deviceType == 1) {
                    return versionInfo.getVersion();
                }
            }
        }
        return "-1";
    }

    public static String getRightVersion(List<VersionInfo> versionInfoList) {
        if (versionInfoList == null) {
            BtLog.logWarning("HeytapDeviceUtil", "getRightVersion infoList is null");
            return "-1";
        }
        Iterator<VersionInfo> iterator = versionInfoList.iterator();
        while (iterator.hasNext()) {
            VersionInfo versionInfo = iterator.next();
            int versionType = versionInfo.getVersionType();
            if (versionType == 2) {
                int deviceType = versionInfo.getDeviceType();
                if (deviceType == 2) {
                    return versionInfo.getVersion();
                }
            }
        }
        return "-1";
    }
}
