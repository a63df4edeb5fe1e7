/*
 * Caps the button's width when the parent demands an exact width larger than a maximum, which
 * comes from a dimension resource unless the attribute at index 0 of ResourceIds.attrs overrides
 * it.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.media.resources.ResourceIds;

import com.coui.appcompat.button.COUIButton;

public class MelodyCompatButton extends COUIButton {

    public int mMaxWidth;

    public MelodyCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxWidth = getResources().getDimensionPixelOffset(2131167307);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds.attrs);
            mMaxWidth = ta.getDimensionPixelOffset(0, mMaxWidth);
            ta.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs are clamped, while AT_MOST and UNSPECIFIED pass through; an exact
        // 500px with a 320px cap is measured as exactly 320px.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
