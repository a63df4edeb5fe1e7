// Stand-in for the account SDK's AccountHelper (vendor sign-in SDK, not served): no account app is installed here.
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;

public final class AccountHelper {
    private AccountHelper() {
    }

    /** Version code of the installed account app; 0 when none is installed. */
    public static int getUserCenterVersionCode(Context context) {
        return 0;
    }

    public static boolean isNewAccountPackage(Context context) {
        return false;
    }

    public static boolean isOPSAccountPackage(Context context) {
        return false;
    }
}
