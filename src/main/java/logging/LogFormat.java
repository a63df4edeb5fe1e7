package logging;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Builds log lines from a prefix and a value.
 */
public final class LogFormat {
    private LogFormat() {
    }

    /** Appends the value to the builder and returns the whole text. */
    public static String append(boolean value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    /** Appends the value, an address, masked, to the builder and returns the whole text. */
    public static String append(String value, StringBuilder builder) {
        return builder.append(LogUtil2.maskAddress(value)).toString();
    }

    /** Logs prefix and value joined, as a warning under tag. */
    public static void logJoined(String prefix, String value, String tag) {
        LogUtil2.warn(tag, prefix + value);
    }
}
