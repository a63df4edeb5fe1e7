// Stand-in for the account SDK's AcDateUtils (vendor sign-in SDK, not served).
package com.platform.usercenter.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AcDateUtils {
    private AcDateUtils() {
    }

    public static String toDateString(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
