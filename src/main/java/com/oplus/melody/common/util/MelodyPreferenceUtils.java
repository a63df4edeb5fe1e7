/*
 * Reads and writes app settings through the SharedPreferences returned by
 * MelodyAlivePreferencesHelper for the application context. getPreferenceValue chooses the typed
 * getter from the runtime type of the default value. getSavedFlag looks up one boolean flag under
 * two key formats and reports the result as a three-state int. saveBoolean writes a single boolean
 * with apply(), which persists asynchronously.
 */
package com.oplus.melody.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import java.lang.reflect.Type;

public final class MelodyPreferenceUtils {
    public static String preferencesName;

    public static String getPreferencesName() {
        // Computed on the first call and reused afterwards.
        if (preferencesName == null) {
            preferencesName = AppContext.application.getPackageName() + "_preferences";
        }
        return preferencesName;
    }

    public static SharedPreferences getPreferences(Context context) {
        Type preferencesType = MelodyAlivePreferencesHelper.PREFERENCES_TYPE;
        return MelodyAlivePreferencesHelper.getSharedPreferences(context.getApplicationContext());
    }

    public static <T> T getPreferenceValue(Context context, String key, T defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(key, ((Integer) defaultValue).intValue()));
        } else if (defaultValue instanceof String) {
            return (T) preferences.getString(key, (String) defaultValue);
        } else {
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(preferences.getLong(key, ((Long) defaultValue).longValue()));
            } else {
                // Any other type, or a null default, is returned unchanged without reading the
                // key; a Double default, for example, is never looked up.
                return defaultValue instanceof Float ? (T) Float.valueOf(preferences.getFloat(key, ((Float) defaultValue).floatValue())) : defaultValue;
            }
        }
    }

    @Deprecated
    public static int getSavedFlag(String str) {
        String masked;
        // Current key format: the string's hashCode, an underscore, then the form returned by
        // LogUtil2.maskAddress.
        String key = str.hashCode() + "_" + LogUtil2.maskAddress(str);
        SharedPreferences preferences = getPreferences(AppContext.application);
        if (preferences.contains(key)) {
            // A stored true gives 1 and false gives 0; -1 at the end means neither key format
            // exists.
            return preferences.getBoolean(key, false) ? 1 : 0;
        }
        // Fall back to the key format that keeps only the first and last two address parts
        StringBuilder builder = new StringBuilder().append(str.hashCode()).append("_");
        if (TextUtils.isEmpty(str)) {
            masked = "EMPTY";
        } else {
            String[] split = str.split(":");
            // Only six-part colon strings are masked, so AA:BB:CC:DD:EE:FF becomes
            // AA:BB******EE:FF. Any other part count gives INVALID, and an empty string gives the
            // key 0_EMPTY.
            if (split.length != 6) {
                masked = "INVALID";
            } else {
                masked = split[0] + ":" + split[1] + "******" + split[split.length - 2] + ":" + split[split.length - 1];
            }
        }
        builder.append(masked);
        String legacyKey = builder.toString();
        if (preferences.contains(legacyKey)) {
            return preferences.getBoolean(legacyKey, false) ? 1 : 0;
        }
        return -1;
    }

    public static void saveBoolean(MelodyApplication context, String str, Boolean bool) {
        // A null context skips the write without any error, while bool must be non-null because it
        // is unboxed.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putBoolean(str, bool.booleanValue());
        edit.apply();
    }
}
