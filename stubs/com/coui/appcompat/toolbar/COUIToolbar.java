// Stand-in for the COUI widget COUIToolbar (COUI UI library, not served): a plain androidx Toolbar.
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean titleCenterStyle;
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With true the title is laid out in the middle of the bar instead of at its start. */
    public void setIsTitleCenterStyle(boolean center) {
        titleCenterStyle = center;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View titleView = titleCenterStyle ? getCOUITitleTextView() : null;
        if (titleView != null) {
            titleView.offsetLeftAndRight((getWidth() - titleView.getWidth()) / 2 - titleView.getLeft());
        }
    }

    /** The child that shows the title; null while no title is shown. */
    public View getCOUITitleTextView() {
        CharSequence title = getTitle();
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), title)) {
                return child;
            }
        }
        return null;
    }
}
