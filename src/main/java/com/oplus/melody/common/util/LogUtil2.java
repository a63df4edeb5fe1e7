/*
 * Sends the logging methods other than dump through println, which drops a message when isOn says
 * its level is off and only after that check turns a Supplier into text, so costly messages are
 * never built for a silent level. The debug and verbose gates are two flags read once when the
 * class loads; info, warn, error and higher priorities are written regardless of those flags.
 * logLimit, reset and dump share a per-tag counter map that caps how many debug messages each tag
 * writes. The mask helpers replace characters with '*' before text is logged: a 17-character
 * address keeps its last two bytes, and other text loses its middle third. Most remaining methods
 * are fixed-level or pass-through aliases of println, mask or String.valueOf.
 */
package com.oplus.melody.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The app's log helper: wraps android.util.Log, builds lazy messages only when their level is
 * on, and masks addresses, names and keys before they reach the log.
 * LogUtil, LogUtils, Logger and MelodyLog are the same helper under other names.
 */
public class LogUtil2 {
    /**
     * The tag used when a caller passes a null tag or uses a tagless method, and the tag whose log
     * level decides DEBUG and VERBOSE.
     */
    private static final String TAG = "Melody";
    /** Messages of one tag that logLimit writes before reset(tag). */
    private static final int LIMIT_PER_TAG = 100;

    /**
     * Log.isLoggable is read once, when the class initializes, so a later change to the level of
     * the Melody tag takes effect only in a new process. With the platform's default level of
     * INFO, both flags are false.
     */
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    public static final boolean VERBOSE = Log.isLoggable(TAG, Log.VERBOSE);

    public static String sFlavorProduct;
    /** Tags that a caller has already queued once. */
    public static Set<String> pendingTags;

    /**
     * A ConcurrentHashMap, so that merge in logLimit counts correctly when several threads log
     * under the same tag.
     */
    private static final Map<String, Integer> sLimitCounts = new ConcurrentHashMap<>();

    protected LogUtil2() {
    }

    /** Turns a tag into the logged tag by adding a prefix. */
    public interface Formatter {
        /**
         * Returns Object, so an implementation may hand back a non-String. LogConfig returns a
         * String.
         */
        Object get(String tag);
    }

    /** Prefixes every tag, caching the joined strings. */
    public static class LogConfig implements Formatter {
        private final String prefix;
        /**
         * A cache from tag to prefixed tag. Entries are only ever added, so it holds one entry for
         * each distinct tag ever asked for.
         */
        private final Map<String, String> tags = new ConcurrentHashMap<>();

        public LogConfig(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Object get(String tag) {
            // A null tag is stored under "", so get(null) returns the prefix alone and shares that
            // entry with the empty tag.
            String key = tag == null ? "" : tag;
            String joined = tags.get(key);
            // Check-then-put is not atomic. Two threads asking for a new tag at once may both
            // build and store the string, but both build the same text.
            if (joined == null) {
                joined = prefix + key;
                tags.put(key, joined);
            }
            return joined;
        }
    }

    /** A tag formatter that a group of log helpers shares, e.g. the Bluetooth stack's. */
    public static class Logger extends LogConfig {
        /**
         * Adds no behaviour of its own; get works exactly as in LogConfig.
         */
        public Logger(String prefix) {
            super(prefix);
        }
    }

    /**
     * Using android.util.Log priorities (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6, ASSERT 7): 3
     * follows DEBUG, 2 and anything below it follow VERBOSE, and every other value, 4 and up
     * included, is written.
     */
    private static boolean isOn(int priority) {
        if (priority == Log.DEBUG) {
            return DEBUG;
        }
        if (priority <= Log.VERBOSE) {
            return VERBOSE;
        }
        return true;
    }

    private static String text(Object msg) {
        // Tested at run time, so a Supplier passed through an Object overload is still evaluated
        // lazily. A Supplier that returns null is logged as "null".
        if (msg instanceof Supplier) {
            return String.valueOf(((Supplier<?>) msg).get());
        }
        return String.valueOf(msg);
    }

    /** Writes msg at the given priority; a Supplier is asked for its text only when the priority is on. */
    private static void println(int priority, String tag, Object msg, Throwable tr) {
        // The level check comes before text(), which is what keeps a Supplier from running when
        // its level is off.
        if (!isOn(priority)) {
            return;
        }
        String message = text(msg);
        if (tr != null) {
            // The stack trace goes on a new line inside the same log entry, and it is dropped
            // along with the message when the level is off.
            message = message + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? TAG : tag, message);
    }

    /**
     * This and the five methods below all return the same DEBUG flag fixed at class load; none of
     * them reads the log property again.
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static boolean isDebugLogEnabled() {
        return DEBUG;
    }

    public static boolean isDebugLoggable() {
        return DEBUG;
    }

    public static boolean isDebuggable() {
        return DEBUG;
    }

    public static boolean isLoggable() {
        return DEBUG;
    }

    /**
     * Returns the VERBOSE flag fixed at class load, as isVerboseEnabled does.
     */
    public static boolean isVerbose() {
        return VERBOSE;
    }

    public static boolean isVerboseEnabled() {
        return VERBOSE;
    }

    /**
     * Info, warn and error messages pass isOn whatever the property says, so this returns true, as
     * isWarnLoggable does.
     */
    public static boolean isLogEnabled() {
        return true;
    }

    public static boolean isWarnLoggable() {
        return true;
    }

    /** Logs at debug level, at most LIMIT_PER_TAG messages per tag until reset(tag). */
    public static void logLimit(String tag, Supplier<?> msg) {
        // A null tag is counted under the Melody tag, so all tagless calls share one budget.
        String key = tag == null ? TAG : tag;
        // merge adds one atomically and returns the new count; the count keeps growing past the
        // limit until reset removes it.
        int count = sLimitCounts.merge(key, 1, Integer::sum);
        // For example, calls 1 to 100 on one tag are printed (when DEBUG is on), while from call
        // 101 on the Supplier is never asked for its text.
        if (count <= LIMIT_PER_TAG) {
            println(Log.DEBUG, key, msg, null);
        }
    }

    public static void reset(String tag) {
        // Removing the entry makes the next logLimit call on that tag count from 1 again.
        sLimitCounts.remove(tag == null ? TAG : tag);
    }

    /** Logs how many messages each tag has sent through logLimit. */
    public static void dump(String tag) {
        // Calls Log.i directly, so the counts are written even when DEBUG is off. The map prints
        // as, for example, {tagA=3, tagB=120}.
        Log.i(tag == null ? TAG : tag, "log counts: " + sLimitCounts);
    }

    public static void logOnCreate(String tag) {
        println(Log.INFO, tag, "onCreate", null);
    }

    /** Replaces the characters from start (inclusive) to end (exclusive) with '*'. */
    public static String mask(int start, int end, String text) {
        // A null text stays null.
        if (text == null) {
            return null;
        }
        // Clamps the range to the text. For example, mask(2, 5, "abcdefg") gives "ab***fg", and a
        // negative start or an end past the length is cut to the text's bounds.
        int from = Math.max(0, start);
        int to = Math.min(text.length(), end);
        // An empty or inverted range returns text unchanged.
        if (from >= to) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text);
        for (int i = from; i < to; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /** Masks a Bluetooth address, or the middle third of any other text. */
    public static String mask(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // A 17-character text with ':' at index 2 is taken as an address and sent to maskAddress.
        if (text.length() == 17 && text.charAt(2) == ':') {
            return maskAddress(text);
        }
        int length = text.length();
        // Texts of one or two characters are masked completely: "ab" becomes "**".
        if (length < 3) {
            return mask(0, length, text);
        }
        // Masks from length/3 up to, but not including, length*2/3. For example, "abcdefghi" (9
        // characters) masks indices 3 to 5 and gives "abc***ghi", while a 4-character "abcd" masks
        // index 1 only, giving "a*cd".
        return mask(length / 3, length * 2 / 3, text);
    }

    /** Keeps only the last two bytes of a Bluetooth address: "**:**:**:**:EE:FF". */
    public static String maskAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        if (address.length() != 17) {
            // For other lengths, everything but the last four characters is masked: a 10-character
            // text keeps its last 4 and masks the first 6. For a length of 4 or less, start is at
            // least end, so mask returns the text unchanged.
            return mask(address.length() > 4 ? 0 : address.length(), address.length() - 4, address);
        }
        StringBuilder sb = new StringBuilder(address);
        // The first 12 characters cover the first four bytes and their colons. Colons are kept, so
        // the layout of the address stays readable.
        for (int i = 0; i < 12; i++) {
            if (sb.charAt(i) != ':') {
                sb.setCharAt(i, '*');
            }
        }
        return sb.toString();
    }

    /**
     * This method and the four below are maskAddress under other names.
     */
    public static String maskMac(String address) {
        return maskAddress(address);
    }

    public static String maskMacAddress(String address) {
        return maskAddress(address);
    }

    public static String formatAddress(String address) {
        return maskAddress(address);
    }

    public static String hideAddress(String address) {
        return maskAddress(address);
    }

    public static String logAddress(String address) {
        return maskAddress(address);
    }

    /**
     * This method and every mask-style method down to anonymize pass the text to mask(String), so
     * a 17-character text with ':' at index 2 is masked as an address and any other text loses its
     * middle third.
     */
    public static String redact(String text) {
        return mask(text);
    }

    public static String maskName(String name) {
        return mask(name);
    }

    public static String formatName(String name) {
        return mask(name);
    }

    public static String hideName(String name) {
        return mask(name);
    }

    public static String maskDeviceInfo(String text) {
        return mask(text);
    }

    public static String maskSensitive(String text) {
        return mask(text);
    }

    public static String maskString(String text) {
        return mask(text);
    }

    public static String maskText(String text) {
        return mask(text);
    }

    public static String hideText(String text) {
        return mask(text);
    }

    public static String maskMessage(String text) {
        return mask(text);
    }

    public static String maskSerial(String text) {
        return mask(text);
    }

    /**
     * A key follows the same middle-third rule: a 32-character key masks indices 10 to 20 and
     * keeps characters 0 to 9 and 21 to 31.
     */
    public static String maskKey(String key) {
        return mask(key);
    }

    public static String maskAccountKey(String key) {
        return mask(key);
    }

    public static String hideSecret(String key) {
        return mask(key);
    }

    public static String sanitize(String text) {
        return mask(text);
    }

    public static String desensitize(String text) {
        return mask(text);
    }

    public static String anonymize(String text) {
        return mask(text);
    }

    /**
     * Returns text exactly as given, with no masking.
     */
    public static String formatMessage(String text) {
        return text;
    }

    /**
     * This method and the four below return String.valueOf: "null" for null, otherwise the
     * object's toString, with no masking.
     */
    public static String toLogString(Object obj) {
        return String.valueOf(obj);
    }

    public static String describe(Object obj) {
        return String.valueOf(obj);
    }

    public static String describeStatus(Object obj) {
        return String.valueOf(obj);
    }

    public static String logOf(Object obj) {
        return String.valueOf(obj);
    }

    public static String format(Object obj) {
        return String.valueOf(obj);
    }

    /**
     * Debug level. A Supplier passed as an Object here is still evaluated only when DEBUG is on,
     * because text() checks its type at run time.
     */
    public static void d(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * A lambda argument can only pick this overload, and the lambda runs only when DEBUG is on.
     */
    public static void d(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void dLazy(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void dLazy(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Uses the same gate as d: the message is printed only when DEBUG is on, with no further
     * check.
     */
    public static void dOnlyDebug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void dOnlyDebug(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Debug level with a stack trace. When DEBUG is off, the message and the trace are dropped
     * together.
     */
    public static void debug(String tag, Object msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debugLazily(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debugLazily(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debugLazy(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debugLazy(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * No tag argument, so the message is written under the Melody tag.
     */
    public static void debugLazy(Supplier<?> msg) {
        println(Log.DEBUG, TAG, msg, null);
    }

    public static void debugLazyThrowable(String tag, Object msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debugLazyThrowable(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debugSupplier(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debugSupplier(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debugWithError(String tag, Object msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debugWithError(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Error level is never filtered by isOn, so a Supplier given here runs on every call.
     */
    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Supplier<?> msg) {
        println(Log.ERROR, tag, msg, null);
    }

    /**
     * The Throwable's stack trace, as formatted by Log.getStackTraceString, is appended after the
     * message.
     */
    public static void e(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, Object msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Supplier<?> msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorException(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorException(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorMessage(String tag, Object msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorMessage(String tag, Supplier<?> msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorWithCause(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithCause(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithException(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithException(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithThrowable(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void exception(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void exception(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Info level passes isOn whatever the property says, so these messages are written even when
     * DEBUG is off.
     */
    public static void i(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void info(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void info(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void infoLazy(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void infoLazy(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    /**
     * Despite its name, this writes at debug level and so is silent unless DEBUG is on.
     */
    public static void internal(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void internal(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void lazyDebug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void lazyDebug(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void lazyLog(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void lazyLog(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes at info level, not debug.
     */
    public static void log(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    /**
     * The priority is passed through unchanged: 2 follows VERBOSE, 3 follows DEBUG, and 4 to 7 are
     * always written. logAt, logAtLevel and the other priority-taking methods behave the same way.
     */
    public static void log(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logAt(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logAtLevel(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logD(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logD(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logDeferred(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logDeferred(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Error level, with the stack trace appended when tr is not null.
     */
    public static void logE(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logE(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, Object msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Supplier<?> msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logException(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logException(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logI(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logI(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void logInfo(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * Only one argument, so it is taken as the message and written at info level under the Melody
     * tag.
     */
    public static void logInfo(Object msg) {
        println(Log.INFO, TAG, msg, null);
    }

    public static void logLazily(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logLazily(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logLazy(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logLazy(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logMessage(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logObject(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logObject(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes at error level whatever the message says, with the trace when tr is not null.
     */
    public static void logResult(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logResult(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logSupplied(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logSupplied(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logSupplier(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logSupplier(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Same as log(priority, tag, msg, tr).
     */
    public static void logTagged(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logThrowable(String tag, Object msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logThrowable(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Same as log(priority, tag, msg, tr); the fixed-level logThrowable overloads above write at
     * error level instead.
     */
    public static void logThrowable(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logTiming(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logTiming(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Warn level passes isOn, so these messages are always written.
     */
    public static void logW(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logW(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logWarnThrowable(String tag, Object msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void logWarnThrowable(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void logWarning(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logWarning(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void logWithCode(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    /**
     * Writes at info level, with the stack trace appended when tr is not null.
     */
    public static void logWithError(String tag, Object msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void logWithError(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void logWithLevel(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void logWithPriority(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void notice(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void notice(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void print(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void print(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void printLazy(String tag, Object msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void printLazy(String tag, Supplier<?> msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void printLog(int priority, String tag, Object msg, Throwable tr) {
        println(priority, tag, msg, tr);
    }

    public static void printMessage(String tag, Object msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void printMessage(String tag, Supplier<?> msg) {
        println(Log.INFO, tag, msg, null);
    }

    /**
     * Writes at error level through println; nothing else is done with the message here.
     */
    public static void report(String tag, Object msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void report(String tag, Supplier<?> msg) {
        println(Log.ERROR, tag, msg, null);
    }

    /**
     * Verbose level, so the message and trace appear only when VERBOSE was on at class load.
     */
    public static void trace(String tag, Object msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void trace(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Writes at verbose level under the Melody tag.
     */
    public static void trace(Object msg) {
        println(Log.VERBOSE, TAG, msg, null);
    }

    /**
     * Verbose level: like every priority at or below VERBOSE, it is gated by the VERBOSE flag.
     */
    public static void v(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, Supplier<?> msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, Object msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void v(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void verbose(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Supplier<?> msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Object msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void verbose(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Warn level passes isOn whatever the property says, so these methods always write.
     */
    public static void w(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * Warn level with the stack trace appended, so the trace is written even when DEBUG is off.
     */
    public static void warnException(String tag, Object msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warnException(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warnWithError(String tag, Object msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warnWithError(String tag, Supplier<?> msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * Same as w(tag, msg).
     */
    public static void warning(String tag, Object msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warning(String tag, Supplier<?> msg) {
        println(Log.WARN, tag, msg, null);
    }
}
