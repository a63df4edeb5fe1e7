// Stand-in for the account SDK's AccountPrefUtils (vendor sign-in SDK, not served): user info kept in shared preferences.
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;

public final class AccountPrefUtils {
    private static final String PREFS = "account_user_info";
    private static final Gson GSON = new Gson();

    private AccountPrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The info saved under {@code key}, or null when none is saved. */
    public static BasicUserInfo getUserInfo(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, BasicUserInfo.class);
    }

    public static void saveUserInfo(Context context, String key, BasicUserInfo info) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putString(key, GSON.toJson(info)).apply();
    }
}
