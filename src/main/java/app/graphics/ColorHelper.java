package app.graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic of the touch effects, through the androidx colour utilities.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    /** [color] with its alpha set to [alpha] (0..255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /** [foreground] drawn over [background]. */
    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
