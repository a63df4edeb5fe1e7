/*
 * Toolbar that, after inflation, replaces its top padding with a dimension resource on OS versions
 * below 26.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.oplus.melody.common.util.DeviceUtils;

public class MelodyCompatToolbar extends COUIToolbar {

    public MelodyCompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        if (DeviceUtils.getOsVersion() < 26) {
            float topPadding = getResources().getDimension(2131167428);
            // The dimension is rounded to the nearest pixel, while left, right and bottom padding
            // are kept as inflated.
            setPadding(getPaddingLeft(), Math.round(topPadding), getPaddingRight(), getPaddingBottom());
        }
    }
}
