package com.oplus.melody.common.util;

/**
 * The same log helper as LogUtil2, under the name some callers use.
 */
public final class AppLog extends LogUtil2 {
    private AppLog() {
    }
}
