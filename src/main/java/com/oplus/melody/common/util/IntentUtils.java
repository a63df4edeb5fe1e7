package com.oplus.melody.common.util;

/**
 * The same intent helper as IntentUtil, under the name some callers use.
 */
public final class IntentUtils extends IntentUtil {
    private IntentUtils() {
    }
}
