package com.oplus.melody.common.util;

import android.os.Build;

/**
 * Facts about the phone's system build that go along with backups.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    /** The version of the ROM the phone runs, as the build shows it to the user. */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
