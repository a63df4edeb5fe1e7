/*
 * Shifts a color according to a speed value so a touch effect can vary with motion. The
 * constructor reads an on/off flag, two colors, a match value and the screen density from the
 * context theme once. adjustColor alters only colors whose opaque form equals the configured match
 * value, blending them with the base color and overlaying a faint tint, then puts back the
 * original alpha.
 */
package app.tint;

import app.callbacks.AppUtils;

import app.graphics.ColorHelper;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public final class TintAlphaAdjuster {
    /**
     * round(255 / 50.0) = round(5.1) = 5, the alpha applied to the tint overlay.
     */
    public static final int FACTOR = (int) Math.round(((double) 255) / 50.0d);
    public final boolean enabled;
    public final int baseColor;
    public final int tintColor;
    public final int alphaLimit;
    public final float density;

    public TintAlphaAdjuster(Context context) {
        TypedValue typedValue = MaterialAttributes.resolve(context, 2130969755);
        // The feature counts as enabled only when the attribute resolves to a boolean value type
        // (18) with nonzero data; a missing attribute leaves it off.
        boolean isEnabled = typedValue != null && typedValue.type == 18 && typedValue.data != 0;

        int mTouchEffectRingColor = AppUtils.resolveAttrData(context, 2130969754, 0);
        int mTouchEffectCircleColor = AppUtils.resolveAttrData(context, 2130969753, 0);
        int mTouchEffectTargetAlpha = AppUtils.resolveAttrData(context, 2130968935, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;

        this.enabled = isEnabled;
        this.baseColor = mTouchEffectRingColor;
        this.tintColor = mTouchEffectCircleColor;
        this.alphaLimit = mTouchEffectTargetAlpha;
        this.density = displayDensity;
    }

    public final int adjustColor(float dpSpeed, int color) {
        // The alpha is forced to 255 before the comparison, so a color with any alpha matches as
        // long as its opaque form equals alphaLimit.
        if (this.enabled && ColorHelper.withAlpha(color, 255) == this.alphaLimit) {
            // Blend ratio grows logarithmically with the speed in dp, capped at 1
            float ratio = 0.0f;
            // Zero or negative density or speed leaves the ratio at 0.
            if (!(this.density <= 0.0f) && !(dpSpeed <= 0.0f)) {
                float speedRatio = dpSpeed / this.density;
                // Example: speed 2 at density 2 gives speedRatio 1, log1p(1) ≈ 0.693, and (2 +
                // 3.12) / 100 ≈ 0.051; any positive speed gives at least 0.02.
                ratio = Math.min((2.0f + 4.5f * ((float) Math.log1p(speedRatio))) / 100.0f, 1.0f);
            }
            int alpha = Color.alpha(color);
            color = ColorHelper.withAlpha(color, 255);
            int blended = AppUtils.blendColors(ratio, color, this.baseColor);
            // The overlay is skipped when the ratio is 0 or no tint color is set.
            if (ratio > 0.0f && this.tintColor != 0) {
                blended = ColorHelper.composite(ColorHelper.withAlpha(this.tintColor, FACTOR), blended);
            }
            // The result keeps the alpha of the input color, read before it was made opaque.
            return ColorHelper.withAlpha(blended, alpha);
        }
        return color;
    }
}
