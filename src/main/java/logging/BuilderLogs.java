package logging;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Debug lines built in a StringBuilder that end with a device address.
 */
public final class BuilderLogs {
    private BuilderLogs() {
    }

    /** Appends the masked address to the builder and logs the line at debug level under tag. */
    public static void logDebug(StringBuilder builder, String address, String tag) {
        LogUtil2.d(tag, builder.append(LogUtil2.maskAddress(address)).toString());
    }
}
