package app.widget;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import com.oplus.melody.R;

import app.theme3.ThemeAttrUtil;

/**
 * Marks the part of a tip the user can act on, in the theme's primary colour.
 */
public final class HighlightSpan extends ForegroundColorSpan {
    public HighlightSpan(Context context) {
        super(ThemeAttrUtil.getThemeColor(context, R.attr.couiColorPrimary, 0));
    }
}
