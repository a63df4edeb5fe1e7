package com.oplus.melody.common.util;

import android.text.TextUtils;

/**
 * Reads whole numbers from text, such as media metadata and report values: null, empty or
 * unparsable text gives the default.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static int toInt(int defaultValue, String text) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(int defaultValue, String text) {
        return toInt(defaultValue, text);
    }
}
