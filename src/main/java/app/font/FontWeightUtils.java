/*
 * Makes a typeface whose weight follows the system font weight adjustment in the configuration, or
 * returns null when there is no adjustment so callers keep the typeface they have.
 */
package app.font;

import android.content.res.Configuration;
import android.graphics.Typeface;

import kotlin.ranges.RangesKt;

public final class FontWeightUtils {

    public static Typeface createWeightAdjusted(Configuration configuration, Typeface typeface) {
        int fontWeightAdjustment = configuration.fontWeightAdjustment;
        // Integer.MAX_VALUE marks an undefined adjustment
        if (fontWeightAdjustment == Integer.MAX_VALUE || fontWeightAdjustment == 0) {
            return null;
        }
        // Weight 400 with an adjustment of +300 gives 700; 900 with +300 is clamped to 1000, and a
        // large negative adjustment is clamped up to 1.
        return Typeface.create(typeface, RangesKt.coerceIn(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000), typeface.isItalic());
    }
}
