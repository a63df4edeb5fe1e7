/*
 * Builds a two-entry ColorStateList: disabledColor for the single listed state spec, enabledColor
 * for every other state.
 */
package app.ui.colors;

import android.content.res.ColorStateList;

public final class ColorStateUtils {
    public static final int[] EMPTY_STATES = new int[0];

    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        // Order matters, because the list uses the first spec that matches and the empty spec
        // matches any state, so it must come last.
        int[][] states = {new int[]{-16842910}, EMPTY_STATES};
        int[] colors = {disabledColor, enabledColor};
        return new ColorStateList(states, colors);
    }
}
