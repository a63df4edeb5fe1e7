// Stand-in for the account SDK's AcJsonUtils (vendor sign-in SDK, not served): JSON via Gson.
package com.platform.usercenter.common.util;

import com.google.gson.Gson;

public final class AcJsonUtils {
    private static final Gson GSON = new Gson();

    private AcJsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
