/*
 * Builds a two-entry ColorStateList from an existing one. The selected entry uses its
 * selected-pressed color and the fallback entry uses its pressed color, each made more opaque.
 */
package ui.color;

import androidx.core.graphics.ColorUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

public final class ColorStateListUtils {
    public static final int[] STATE_PRESSED = {16842919};
    public static final int[] STATE_SELECTED = {16842913};
    public static final int[] STATE_SELECTED_PRESSED = {16842913, 16842919};

    /* Selected state and default state, each with the alpha of the matching pressed color doubled. */
    public static ColorStateList createTintedStateList(ColorStateList colorStateList) {
        int[][] states = new int[2][];
        states[0] = STATE_SELECTED;
        int colorForState = colorStateList.getColorForState(STATE_SELECTED_PRESSED, colorStateList.getDefaultColor());
        // Alpha 100 becomes 200, while alpha 200 would give 400 and is capped at 255.
        int min = Math.min(Color.alpha(colorForState) * 2, 255);
        int selectedColor = ColorUtils.setAlphaComponent(colorForState, min);
        // NOTHING matches every state, and because entries are checked in order, it serves as the
        // fallback after the selected entry.
        states[1] = StateSet.NOTHING;
        int pressedColor = colorStateList.getColorForState(STATE_PRESSED, colorStateList.getDefaultColor());
        int[] colors = {selectedColor, ColorUtils.setAlphaComponent(pressedColor, Math.min(Color.alpha(pressedColor) * 2, 255))};
        return new ColorStateList(states, colors);
    }
}
