package com.oplus.melody.common.util;

import android.os.Build;

/**
 * Facts about the phone's operating system that analytics reports carry.
 */
public final class OSUtils {
    private OSUtils() {
    }

    /** The API level of the Android release the phone runs. */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }
}
