/*
 * Gates Android Log output for cloud network requests by level. Each of error, info and warn asks
 * isLoggable about its own level, then logs under a tag made from a fixed prefix and the key. The
 * static forceDebug and minLevel fields are shared by all callers and set the threshold.
 */
package cloud.peldalix;

import android.util.Log;

import app.melody.settings.SettingsValueFunction;

import com.platform.account.net.log.CloudLogLevel;

public final class CloudNetLogger {
    public static boolean forceDebug = false;
    public static CloudLogLevel minLevel = CloudLogLevel.LEVEL_NONE;

    public static void error(String key, String content) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            Log.e(tagFor(key), content);
        }
    }

    /**
     * The prefix and the key are passed to SettingsValueFunction.concat to form the tag.
     */
    public static String tagFor(String key) {
        return SettingsValueFunction.concat("CloudNetRequestLog.", key);
    }

    public static void info(String key, String content) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            Log.i(tagFor(key), content);
        }
    }

    public static boolean isLoggable(CloudLogLevel level) {
        // forceDebug overrides minLevel and fixes the threshold at LEVEL_INFO's logLevel, whatever
        // minLevel holds.
        if (forceDebug) {
            return level.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }
        CloudLogLevel current = minLevel;
        // A null minLevel turns off all logging rather than throwing.
        if (current == null) {
            return false;
        }
        return level.logLevel >= current.logLevel;
    }

    public static void warn(String key, String content) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            Log.w(tagFor(key), content);
        }
    }
}
