/*
 * Caches headset battery levels in the alive preferences store, one integer per key built from a
 * type and a device address.
 */
package app.bluetooth8;

import app.device2.BtLog;

import com.oplus.melody.btsdk.protocol.commands.BatteryLogMessageSupplier;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

public final class BatteryInfoPreferences {
    /**
     * Reads 0 when nothing was saved. Types 1, 2 and 3 are the keys saveBatteryInfo writes for the
     * left, right and case levels.
     */
    public static int getBatteryLevel(int type, String address) {
        String key = MelodyAlivePreferencesHelper.getKey(type, address);
        return MelodyAlivePreferencesHelper.getPreferences().getInt(key, 0);
    }

    public static void saveBatteryInfo(int leftLevel, int rightLevel, int caseLevel, String address) {
        BtLog.logInfoWithAddress("BtHeadsetBatteryInfoPreferences", new BatteryLogMessageSupplier(leftLevel, rightLevel, caseLevel, 1), address);
        // All three levels go through one editor, so they are stored together by a single apply.
        MelodyAlivePreferencesHelper.getPreferences().edit().putInt(MelodyAlivePreferencesHelper.getKey(1, address), leftLevel).putInt(MelodyAlivePreferencesHelper.getKey(2, address), rightLevel).putInt(MelodyAlivePreferencesHelper.getKey(3, address), caseLevel).apply();
    }
}
