package com.oplus.melody.common.util;

/**
 * The same log helper as LogUtil2, under the name some callers use.
 */
public final class MelodyCompatUtils extends LogUtil2 {
    private MelodyCompatUtils() {
    }
}
