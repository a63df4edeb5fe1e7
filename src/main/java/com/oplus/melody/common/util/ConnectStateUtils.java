package com.oplus.melody.common.util;

import android.content.Context;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

/**
 * Whether a device keeps the background service running: 1 while one is connected or connecting,
 * 0 once none is. The value is kept in the preferences that all of the app's processes share.
 */
public final class ConnectStateUtils {
    private static final String KEY_CONNECT_STATE = "device_connect_state";

    private ConnectStateUtils() {
    }

    public static void setState(Context context, int state) {
        LogUtil2.debug("ConnectStateUtils", "setState " + state + " in " + context.getPackageName());
        MelodyAlivePreferencesHelper.getPreferences().edit().putInt(KEY_CONNECT_STATE, state).apply();
    }

    public static int getState() {
        return MelodyAlivePreferencesHelper.getPreferences().getInt(KEY_CONNECT_STATE, 0);
    }
}
