// Stand-in for the COUI widget COUICardListSelectedItemLayout (COUI UI library, not served): a LinearLayout card with a pressed highlight.
package com.coui.appcompat.cardlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    private static final long DURATION = 150L;

    private float mRadius;
    private int mCardColor;

    public COUICardListSelectedItemLayout(Context context) {
        this(context, null);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 12f * context.getResources().getDisplayMetrics().density;
    }

    /** Fades the pressed highlight in. */
    public void startAppearAnimation() {
        animate().alpha(0.8f).setDuration(DURATION).start();
    }

    /** Fades the pressed highlight out, if shown. */
    public void startDisAppearAnimationOrNot() {
        if (getAlpha() < 1f) {
            animate().alpha(1f).setDuration(DURATION).start();
        }
    }

    /** Sets the left and right margins of the card within its parent. */
    public void setMarginHorizontal(int margin) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            setLayoutParams(params);
        }
    }

    private void refreshCardBg(int color) {
        mCardColor = color;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mCardColor);
        bg.setCornerRadius(mRadius);
        setBackground(bg);
    }
}
