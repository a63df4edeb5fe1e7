package app.device2;

import com.oplus.melody.btsdk.api.data.BatteryInfo;

import java.util.List;

/** Lookups in a device's battery list. */
public final class BatteryInfoUtil {
    private BatteryInfoUtil() {
    }

    /** The entry of the given device type (left, right, box); null when the list has none. */
    public static BatteryInfo findBatteryInfo(int type, List<BatteryInfo> batteries) {
        if (batteries == null) {
            return null;
        }
        for (BatteryInfo info : batteries) {
            if (info != null && info.mDeviceType == type) {
                return info;
            }
        }
        return null;
    }
}
