/*
 * Wraps LogUtils for Bluetooth SDK logging. Each logging method passes its tag through buildTag,
 * which asks tagFormatter (the same object as LOGGER) for the formatted tag, and then logs at one
 * level. The device variants add the address through appendMac, which leaves the message as it is
 * when the address is null or empty. The info and debug device variants first check
 * LogUtils.isLogEnabled or isDebug, so the supplier call and the string joining are skipped when
 * that level is off. The warning, verbose and error device variants always build the message.
 */
package app.device2;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.hearing2.SessionCallbacks;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.LogUtils;

import java.util.function.Supplier;

import n0.EarphoneStateMapper;

public final class BtLog {
    /** The Bluetooth SDK logger, with the same "btsdk_" tag prefix as tagFormatter. */
    public static final LogUtil2.Logger LOGGER = new LogUtil2.Logger("btsdk_");
    /**
     * A second name for the very same Logger instance, not a separate logger.
     */
    public static final LogUtil2.Logger logger = LOGGER;
    public static final LogUtils.LogConfig tagFormatter;
    static {
        // Static initialisers run in text order, so LOGGER is already set when this runs and
        // tagFormatter is never null.
        tagFormatter = LOGGER;
    }

    public static void logInfo(String tag, String message) {
        String formattedTag = buildTag(tag);
        LogUtils.info(formattedTag, message);
    }

    public static void logInfoWithMac(String tag, String message, String mac) {
        // Checked before formatting, so neither the tag nor the joined message is built when
        // logging is off.
        if (LogUtils.isLogEnabled()) {
            String formattedTag = buildTag(tag);
            String formattedMessage = appendMac(message, mac);
            LogUtils.info(formattedTag, formattedMessage);
        }
    }

    public static void logLazy(String tag, Supplier<?> supplier) {
        String formattedTag = buildTag(tag);
        // LogUtils.infoLazy receives the supplier itself rather than its result.
        LogUtils.infoLazy(formattedTag, supplier);
    }

    public static void logLazyWithMac(String tag, Supplier<?> supplier, String mac) {
        if (LogUtils.isLogEnabled()) {
            String formattedTag = buildTag(tag);
            // The supplier is called only once the check passes; String.valueOf turns a null
            // result into the text null instead of failing.
            String message = String.valueOf(supplier.get());
            String formattedMessage = appendMac(message, mac);
            LogUtils.info(formattedTag, formattedMessage);
        }
    }

    public static void logDebug(String tag, String message) {
        String formattedTag = buildTag(tag);
        LogUtils.debug(formattedTag, message, null);
    }

    public static void logWarning(String tag, String message) {
        String formattedTag = buildTag(tag);
        LogUtils.warn(formattedTag, message);
    }

    public static void logWarningWithMac(String tag, String message, String mac) {
        String formattedTag = buildTag(tag);
        String formattedMessage = appendMac(message, mac);
        LogUtils.warn(formattedTag, formattedMessage);
    }

    public static void logError(String tag, String message, Throwable tr) {
        String formattedTag = buildTag(tag);
        LogUtils.error(formattedTag, message, tr);
    }

    /** An error about the device at mac; the address is masked into the message. */
    public static void logError(String tag, String message, String mac) {
        String formattedTag = buildTag(tag);
        LogUtils.error(formattedTag, appendMac(message, mac));
    }

    public static String maskAddress(BluetoothDevice device) {
        // A null device gives an empty string; otherwise LogUtils masks the address taken from the
        // device.
        if (device != null) {
            String address = device.getAddress();
            return LogUtils.maskAddress(address);
        }
        return "";
    }

    public static String appendMac(String message, String mac) {
        // TextUtils.isEmpty is true for both null and an empty string, so either returns the
        // message unchanged; for example appendMac("connect", null) gives "connect".
        if (TextUtils.isEmpty(mac)) {
            return message;
        }
        // Starts a builder from the message and the ", mac=" separator;
        // SessionCallbacks.appendLogTag then adds the address to it and returns the final string.
        StringBuilder sb = EarphoneStateMapper.builderOf(message, ", mac=");
        return SessionCallbacks.appendLogTag(mac, sb);
    }

    public static String buildTag(String tag) {
        // The cast requires tagFormatter.get to return a String for this tag.
        return (String) tagFormatter.get(tag);
    }

    public static void logVerbose(String tag, String message) {
        String formattedTag = buildTag(tag);
        LogUtils.verbose(formattedTag, message);
    }

    public static void logVerboseWithMac(String tag, String message, String mac) {
        String formattedTag = buildTag(tag);
        String formattedMessage = appendMac(message, mac);
        LogUtils.verbose(formattedTag, formattedMessage);
    }
    // The same helpers under the shorter names the protocol code calls them by. Each formats the
    // tag as above; the device variants add the address as logInfoWithMac does, and a message
    // supplier is only run when its level is logged.

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void debug(String tag, Supplier<?> supplier) {
        // Unlike debugDevice, there is no isDebug check here; the supplier goes straight to
        // LogUtils.debug.
        LogUtils.debug(buildTag(tag), supplier);
    }

    public static void debugDevice(String tag, Supplier<?> supplier, String mac) {
        // Gated by isDebug, not by the isLogEnabled check that the info variants use.
        if (LogUtils.isDebug()) {
            LogUtils.debug(buildTag(tag), appendMac(String.valueOf(supplier.get()), mac), null);
        }
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static void infoDevice(String tag, String message, String mac) {
        logInfoWithMac(tag, message, mac);
    }

    public static void logWithMac(String tag, String message, String mac) {
        logInfoWithMac(tag, message, mac);
    }

    public static void logInfoWithAddress(String tag, Supplier<?> supplier, String mac) {
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(buildTag(tag), appendMac(String.valueOf(supplier.get()), mac));
        }
    }

    public static void verboseDevice(String tag, String message, String mac) {
        logVerboseWithMac(tag, message, mac);
    }

    public static void logVerboseWithAddress(String tag, String message, String mac) {
        logVerboseWithMac(tag, message, mac);
    }

    public static void warn(String tag, String message) {
        logWarning(tag, message);
    }

    /**
     * Despite the short name, the third argument is a device address, not a throwable.
     */
    public static void w(String tag, String message, String mac) {
        logWarningWithMac(tag, message, mac);
    }

    public static void warnDevice(String tag, String message, String mac) {
        logWarningWithMac(tag, message, mac);
    }

    public static void logWarningWithAddress(String tag, String message, String mac) {
        logWarningWithMac(tag, message, mac);
    }

    public static void error(String tag, String message) {
        // The cast picks the Throwable overload; a bare null would match both logError overloads
        // and not compile.
        logError(tag, message, (Throwable) null);
    }

    public static void error(String tag, String message, Throwable tr) {
        logError(tag, message, tr);
    }
}
