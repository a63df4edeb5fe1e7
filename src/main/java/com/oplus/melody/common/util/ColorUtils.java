package com.oplus.melody.common.util;

/**
 * Judges colors by their relative luminance.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Whether the color is dark: its relative luminance is below one half. */
    public static boolean isDarkColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }
}
