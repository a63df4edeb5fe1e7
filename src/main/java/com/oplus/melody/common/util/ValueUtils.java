package com.oplus.melody.common.util;

/**
 * The same flag reader as BooleanUtils, under the name some callers use.
 */
public final class ValueUtils extends BooleanUtils {
    private ValueUtils() {
    }
}
