package com.oplus.melody.common.util;

import android.content.Context;

/**
 * Sizes of the phone's screen, in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The height of the screen the context's resources are for. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
