/*
 * Wraps a context in a theme overlay taken from a view's attributes. resolveThemedContext reads
 * the overlay id from styleAttrs, honoring the default style attribute and resource. It returns
 * the base context when that id is 0 or the base is already an appcompat ContextThemeWrapper for
 * it. Otherwise it wraps the base and also applies the view's android:theme, or the second
 * themeAttrs entry when android:theme is unset.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlays {

    public static final int[] themeAttrs = {android.R.attr.theme, 2130970726};
    public static final int[] styleAttrs = {2130970209};

    public static Context resolveThemedContext(final Context baseContext, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final TypedArray styleAttributes = baseContext.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        final int themeResId = styleAttributes.getResourceId(0, 0);
        // Recycled right after the single read, before the second lookup obtains its own array.
        styleAttributes.recycle();

        final boolean explicitOverride = (baseContext instanceof ContextThemeWrapper)
                && (((ContextThemeWrapper) baseContext).getThemeResId() == themeResId);
        if (themeResId == 0 || explicitOverride) {
            return baseContext;
        }

        final ContextThemeWrapper wrapper = new ContextThemeWrapper(baseContext, themeResId);

        final TypedArray themeAttributes = baseContext.obtainStyledAttributes(attrs, themeAttrs);
        int androidTheme = themeAttributes.getResourceId(0, 0);
        final int secondaryTheme = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();

        if (androidTheme == 0) {
            // Example: android:theme unset and the second attribute set, so the second attribute's
            // style is the one applied.
            androidTheme = secondaryTheme;
        }

        if (androidTheme != 0) {
            // Force true lets these values replace ones the overlay already set in the wrapper's
            // theme.
            wrapper.getTheme().applyStyle(androidTheme, true);
        }

        return wrapper;
    }
}
