// Stand-in for the COUI widget COUIHintRedDot (COUI UI library, not served): a plain red-dot View.
package com.coui.appcompat.reddot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {
    /** Current dot alpha, 0..255. */
    public int t = 255;
    /** Current dot width in pixels; 0 uses the measured size. */
    public int w;
    /** True while the dot is fading out. */
    public boolean x;
    /** The fade-out animator, built on first use. */
    public ValueAnimator y;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (w > 0) {
            setMeasuredDimension(w, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(t);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
    }
}
