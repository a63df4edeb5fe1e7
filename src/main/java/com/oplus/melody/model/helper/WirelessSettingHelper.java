package com.oplus.melody.model.helper;

import android.content.Context;
import android.content.Intent;

import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;

/**
 * Tells the system's settings and Bluetooth apps that the earphone whitelist changed, so they read
 * it again. The broadcasts go to each package only, for receivers holding the component permission.
 */
public final class WirelessSettingHelper {
    /** The action of the whitelist change broadcast. */
    public static final String ACTION_WHITELIST_CHANGED = "com.oplus.melody.action.WHITELIST_CHANGED";
    private static final String PERMISSION = "oplus.permission.OPLUS_COMPONENT_SAFE";

    private WirelessSettingHelper() {
    }

    public static void sendWhiteListChangedToSettings(Context context) {
        send(context, "com.android.settings");
    }

    public static void sendWhiteListChangedToBluetooth(Context context) {
        send(context, "com.android.bluetooth");
    }

    private static void send(Context context, String targetPackage) {
        Intent intent = new Intent(ACTION_WHITELIST_CHANGED);
        intent.setPackage(targetPackage);
        intent.putExtra("source_package", context.getPackageName());
        LogUtil2.debug("WirelessSettingHelper", "whitelist changed, notify " + targetPackage);
        IntentUtil.sendBroadcast(context, intent, PERMISSION);
    }
}
