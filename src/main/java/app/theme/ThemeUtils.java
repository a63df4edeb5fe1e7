/*
 * Dark-mode helpers: one reads the night bits of the current UI mode, and the other flips a
 * colour's HSL lightness only when that makes it lighter.
 */
package app.theme;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 深色模式牵连 UI 变更
 */
public final class ThemeUtils {

    /**
     * 判断是否深色模式
     */
    public static boolean isNightMode(Context context) {
        // Masking keeps only the night bits, so the UI mode type doesn't affect the check.
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * 反转给定颜色的 L 值。仅当反转后的 L 值更大时才反转, 否则保持不变
     *
     * @param color 需要反转的颜色
     * @return 反转后的颜色, 或未变的原色
     */
    public static int invertLightness(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        float lightness = hsl[2];
        float backLightness = 1.0f - lightness;
        // Example: a lightness of 0.2 becomes 0.8, while 0.7 or 0.5 would not grow, so those
        // colours come back unchanged.
        if (backLightness > lightness) {
            hsl[2] = backLightness;
            return ColorUtils.HSLToColor(hsl);
        }
        return color;
    }
}
