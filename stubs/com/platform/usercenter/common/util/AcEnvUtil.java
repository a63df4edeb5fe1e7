// Stand-in for the account SDK's AcEnvUtil (vendor sign-in SDK, not served): package facts of the host app.
package com.platform.usercenter.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AcEnvUtil {
    private AcEnvUtil() {
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    /** Version name of the host app; "" when it can't be read. */
    public static String getPkgVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
