/*
 * Reads colors, dimensions, floats and two boolean flags from a Context's theme or resources. Each
 * theme read obtains a TypedArray, takes one index and recycles the array before returning.
 * Missing values fall back to 0, false or the given default. resolveThemeColor builds on
 * getThemeColor to combine one attribute's alpha with another attribute's color.
 */
package app.theme3;

import androidx.core.graphics.ColorUtils;
import ui.styleable.StyleableAttrs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;

public final class ThemeAttrUtil {
    /**
     * Unresolved attributes read as 0, so a missing alpha source makes the combined color fully
     * transparent.
     */
    public static int resolveThemeColor(int attr, Context context) {
        // These attributes keep their own alpha but take the color of another theme attribute.
        if (attr == 2130969105 || attr == 2130969098) {
            int alpha = Color.alpha(getThemeColor(context, attr, 0));
            return ColorUtils.setAlphaComponent(getThemeColor(context, 2130969091, 0), alpha);
        }
        // Any attribute other than the three special ones is returned as its theme color
        // unchanged.
        if (attr != 2130969106) {
            return getThemeColor(context, attr, 0);
        }
        // The third special attribute keeps its own alpha on the color of 2130969117. For example,
        // an alpha of 0x80 shows that color at about half opacity.
        int alpha2 = Color.alpha(getThemeColor(context, attr, 0));
        return ColorUtils.setAlphaComponent(getThemeColor(context, 2130969117, 0), alpha2);
    }

    public static int getThemeColor(Context context, int resID, int defValue) {
        // The one-element array makes index 0 the requested attribute. recycle hands the array
        // back for reuse, so it must not be read afterwards.
        TypedArray themeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{resID});
        int color = themeTypedArray.getColor(0, defValue);
        themeTypedArray.recycle();
        return color;
    }

    public static int getThemeDimensionPixelSize(int resID, Context context) {
        TypedArray themeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{resID});
        int dimensionPixelSize = themeTypedArray.getDimensionPixelSize(0, 0);
        themeTypedArray.recycle();
        return dimensionPixelSize;
    }

    /** The dimension resource resID in pixels, for context's resources. */
    public static float getDimension(int resID, Context context) {
        return context.getResources().getDimension(resID);
    }

    public static float getThemeDimension(int resID, Context context) {
        TypedArray themeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{resID});
        float dimension = themeTypedArray.getDimension(0, 0.0f);
        themeTypedArray.recycle();
        return dimension;
    }

    public static float getThemeFloat(int resID, Context context) {
        TypedArray themeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{resID});
        float value = themeTypedArray.getFloat(0, 0.0f);
        themeTypedArray.recycle();
        return value;
    }

    public static float getResourceFloat(int resID, Context context) {
        TypedValue typedValue = new TypedValue();
        try {
            // The true flag follows resource references to their final value. A missing resource
            // is logged and gives 0.
            context.getResources().getValue(resID, typedValue, true);
            return typedValue.getFloat();
        } catch (NumberFormatException | Resources.NotFoundException e) {
            Log.e("COUIContextUtil", "getFloat: failed error=" + e);
            return 0.0f;
        }
    }

    public static boolean isThemeFlagA(Context context) {
        boolean result = false;
        if (context != null) {
            // Reads index 2 of PANEL_ATTRS; a null context or unset attribute gives false.
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(StyleableAttrs.PANEL_ATTRS);
            result = obtainStyledAttributes.getBoolean(2, false);
            obtainStyledAttributes.recycle();
        }
        return result;
    }

    public static boolean isThemeFlagB(Context context) {
        boolean result = false;
        if (context != null) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(StyleableAttrs.PANEL_ATTRS);
            // Same as isThemeFlagA, but reads index 3.
            result = obtainStyledAttributes.getBoolean(3, false);
            obtainStyledAttributes.recycle();
        }
        return result;
    }
}
