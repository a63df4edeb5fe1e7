/*
 * Level-gated wrappers over android.util.Log. Each method logs when the fixed minimum level allows
 * it, when the call's own tag is loggable at that level, or when a shared tag was loggable as the
 * class loaded.
 */
package app.logging;

import android.util.Log;

public final class Logger2 {
    public static final int MIN_LEVEL = Log.INFO;

    /**
     * These flags are computed once at class load, so later changes to the shared tag's log
     * property have no effect on them.
     */
    public static final boolean debugLoggable = Log.isLoggable("COUI", Log.DEBUG);
    public static final boolean infoLoggable = Log.isLoggable("COUI", Log.INFO);
    public static final boolean warnLoggable = Log.isLoggable("COUI", Log.WARN);
    public static final boolean errorLoggable = Log.isLoggable("COUI", Log.ERROR);

    public static void debug(String tag, String message) {
        // With MIN_LEVEL at INFO (4) and DEBUG at 3, the first test here is false, so debug output
        // rests on the two isLoggable checks; info, warn, error and the call-stack method always
        // pass their first test.
        if (MIN_LEVEL <= Log.DEBUG || Log.isLoggable(tag, Log.DEBUG) || debugLoggable) {
            Log.d(tag, message);
        }
    }

    public static void debugIf(String message, boolean condition) {
        if (condition) {
            Log.d("COUIPageIndicator", message);
        }
    }

    public static void error(String tag, String message) {
        if (MIN_LEVEL <= Log.ERROR || Log.isLoggable(tag, Log.ERROR) || errorLoggable) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (MIN_LEVEL <= Log.INFO || Log.isLoggable(tag, Log.INFO) || infoLoggable) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (MIN_LEVEL <= Log.WARN || Log.isLoggable(tag, Log.WARN) || warnLoggable) {
            Log.w(tag, message);
        }
    }

    /** Logs the current call stack under tag as a warning. */
    public static void logCallStack(String tag) {
        if (MIN_LEVEL <= Log.WARN || Log.isLoggable(tag, Log.WARN) || warnLoggable) {
            Log.w(tag, "call stack", new Throwable());
        }
    }
}
