package com.oplus.melody.common.util;

/**
 * The same log helper as LogUtil2, under the name some callers use.
 */
public final class LogUtil extends LogUtil2 {
    /** The feedback repository, set when feedback is set up at start. */
    public static Object feedbackRepository;

    private LogUtil() {
    }
}
