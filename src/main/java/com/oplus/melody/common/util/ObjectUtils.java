package com.oplus.melody.common.util;

/**
 * Null checks on values handed between threads.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Returns object; a null object throws NullPointerException. */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
