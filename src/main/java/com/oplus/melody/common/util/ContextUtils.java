package com.oplus.melody.common.util;

/**
 * The same holder as AppContext, under the name some callers use.
 */
public final class ContextUtils extends AppContext {
    private ContextUtils() {
    }
}
