package com.oplus.melody.model.helper;

import android.content.Context;
import android.net.Uri;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Tells the system apps that read the earphone whitelist from this app's provider (wireless
 * settings and Bluetooth, which query its ears_whitelist path) that the whitelist changed, so
 * that they query it again.
 */
public final class WirelessSettingHelper {
    private static final String TAG = "WirelessSettingHelper";
    private static final String WHITELIST_OUTSIDE = "ears_whitelist";

    private WirelessSettingHelper() {
    }

    /** The ears_whitelist path of the whitelist provider, under the package's alive authority. */
    public static Uri getWhitelistUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".alive/" + WHITELIST_OUTSIDE);
    }

    public static void sendWhiteListChangedToSettings(Context context) {
        notifyWhitelistChanged(context, "settings");
    }

    public static void sendWhiteListChangedToBluetooth(Context context) {
        notifyWhitelistChanged(context, "bluetooth");
    }

    private static void notifyWhitelistChanged(Context context, String target) {
        if (context == null) {
            return;
        }
        Uri uri = getWhitelistUri(context);
        LogUtil2.info(TAG, "whitelist changed, notify " + target + " " + uri);
        context.getContentResolver().notifyChange(uri, null, 0);
    }
}
