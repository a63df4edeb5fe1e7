// Stand-in for the account SDK's AcAppHelper (vendor sign-in SDK, not served).
package com.platform.usercenter.common.util;

import java.util.UUID;

public final class AcAppHelper {
    /** Version name of this stand-in SDK. */
    private static final String SDK_VERSION_NAME = "stand-in";

    private AcAppHelper() {
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }
}
