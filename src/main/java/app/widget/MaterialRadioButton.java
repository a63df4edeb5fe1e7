/*
 * Radio button that can tint its button with colors taken from theme attributes. The tint list is
 * built on first use and cached. setUseMaterialThemeColors applies it or clears it, and
 * onAttachedToWindow applies it when the flag is on and no tint is set yet.
 */
package app.widget;

import app.callbacks.AppUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Order matters: ColorStateList uses the first matching set, and these four rows pair with the
     * four entries of colors, enabled and checked first, disabled and unchecked last.
     */
    public static final int[][] ENABLED_CHECKED_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public boolean useMaterialThemeColors;
    public ColorStateList materialThemeColorsTintList;

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColorsTintList == null) {
            // Theme colors are read only once, so a later theme change is not reflected in the
            // cached list.
            int colorControlActivated = AppUtils.getThemedColor(2130968906, this);
            int colorOnSurface = AppUtils.getThemedColor(2130968920, this);
            int colorSurface = AppUtils.getThemedColor(2130968935, this);
            int[] colors = new int[4];
            // Only the enabled checked state blends in colorControlActivated, with factor 1.0. The
            // other states blend colorOnSurface, with 0.54 for enabled unchecked and 0.38 for both
            // disabled states, which therefore end up with the same color.
            colors[0] = AppUtils.blendColor(1.0F, colorSurface, colorControlActivated);
            colors[1] = AppUtils.blendColor(0.54F, colorSurface, colorOnSurface);
            colors[2] = AppUtils.blendColor(0.38F, colorSurface, colorOnSurface);
            colors[3] = AppUtils.blendColor(0.38F, colorSurface, colorOnSurface);
            this.materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return this.materialThemeColorsTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint that is already set is left alone, so only a button without one gets the theme
        // list.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Turning the flag off passes null to CompoundButtonCompat.setButtonTintList; the cached list is
     * kept for a later re-enable.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
