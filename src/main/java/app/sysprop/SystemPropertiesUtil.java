/*
 * Thin readers of Android system properties, one for each value type; each touches
 * VersionUtils.baseVersion before reading.
 */
package app.sysprop;

import app.version.VersionException;
import app.version.VersionUtils;

import android.os.SystemProperties;

public final class SystemPropertiesUtil {
    public static String getString(String key) throws VersionException {
        // Reading the field initializes VersionUtils before the property is read.
        int version = VersionUtils.baseVersion;
        return SystemProperties.get(key);
    }

    public static boolean getBoolean(String key) throws VersionException {
        int version = VersionUtils.baseVersion;
        // An unset property reads as false.
        return SystemProperties.getBoolean(key, false);
    }

    public static int getInt(String key, int defaultValue) throws VersionException {
        int version = VersionUtils.baseVersion;
        // defaultValue is returned when the property is unset or is not a number.
        return SystemProperties.getInt(key, defaultValue);
    }
}
