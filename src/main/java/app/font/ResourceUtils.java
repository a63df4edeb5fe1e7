/*
 * Resource helpers for styled attributes. Color lists, drawables and fonts are resolved from the
 * attribute's resource id when it has one; color lists and drawables fall back to the TypedArray's
 * own value when there is no id or the lookup returns null. It also converts a text appearance's
 * text size to pixels and checks for a large font scale.
 */
package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;
import app.res.Styleable;
import app.utils.CommonUtils;

public final class ResourceUtils {

    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A missing attribute, or one holding an inline value with resource id 0, skips the id
        // lookup and reads the value straight from the array.
        if (!typedArray.hasValue(index) || (resourceId = typedArray.getResourceId(index, 0)) == 0) {
            return typedArray.getColorStateList(index);
        }
        // AppCompatResources resolves the id against the context; if it gives null, the array's
        // own value is used.
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
            return colorStateList;
        }
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList getTintColorStateList(Context context, TintTypedArray tintTypedArray, int index) {
        int resourceId;
        // Same order of lookups as getColorStateList, but reading from a TintTypedArray.
        if (!tintTypedArray.hasValue(index) || (resourceId = tintTypedArray.getResourceId(index, 0)) == 0) {
            return tintTypedArray.getColorStateList(index);
        }
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
            return colorStateList;
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (!typedArray.hasValue(index) || (resourceId = typedArray.getResourceId(index, 0)) == 0) {
            return typedArray.getDrawable(index);
        }
        // A null from the id lookup falls back to the array's own drawable.
        Drawable drawable = CommonUtils.getDrawable(context, resourceId);
        if (drawable != null) {
            return drawable;
        }
        return typedArray.getDrawable(index);
    }

    public static ResourceFontLoader getFontResource(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // Unlike the other getters there is no fallback: without a resource id no loader is
        // created and null is returned.
        if (!typedArray.hasValue(index) || (resourceId = typedArray.getResourceId(index, 0)) == 0) {
            return null;
        }
        return new ResourceFontLoader(context, resourceId);
    }

    /**
     * Returns 0 when theme is 0 or the style holds no value at index 0 of the text size
     * attributes.
     */
    public static int getThemeDimensionPixelSize(int theme, Context context) {
        if (theme != 0) {
            TypedArray typedArray = context.obtainStyledAttributes(theme, Styleable.TEXT_SIZE_ATTRS);
            TypedValue typedValue = new TypedValue();
            boolean hasValue = typedArray.getValue(0, typedValue);
            // The array is recycled before the value is used; the TypedValue keeps its own copy of
            // the data.
            typedArray.recycle();
            if (hasValue) {
                // SP values are scaled by density only, ignoring the font scale
                if (typedValue.getComplexUnit() == 2) {
                    return Math.round(TypedValue.complexToFloat(typedValue.data)
                            * context.getResources().getDisplayMetrics().density);
                }
                // Other units use the standard conversion, so 10dp at density 2.0 gives 20 px.
                return TypedValue.complexToDimensionPixelSize(typedValue.data,
                        context.getResources().getDisplayMetrics());
            }
        }
        return 0;
    }

    public static boolean isLargeFontScale(Context context) {
        // A font scale of 1.3 or more counts as large; 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
