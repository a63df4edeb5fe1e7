package com.oplus.melody.common.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

/**
 * Whether a device runs classic Bluetooth and LE audio side by side, kept per address in the
 * preferences that all of the app's processes share. A device without a stored value is off.
 */
public final class BrLeCoexistUtil {
    private static final String KEY_PREFIX = "br_le_coexist_";

    private BrLeCoexistUtil() {
    }

    public static boolean getBrLeCoexistStatus(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return preferences().getBoolean(KEY_PREFIX + address, false);
    }

    public static void setBrLeCoexistStatus(String address, boolean status) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        preferences().edit().putBoolean(KEY_PREFIX + address, status).apply();
    }

    public static boolean isCoexistOff(String address) {
        return !getBrLeCoexistStatus(address);
    }

    private static SharedPreferences preferences() {
        return MelodyAlivePreferencesHelper.getPreferences();
    }
}
