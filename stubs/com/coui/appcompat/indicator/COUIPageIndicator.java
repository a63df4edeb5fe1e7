// Stand-in for the COUI widget COUIPageIndicator (COUI UI library, not served): a row of dots, one of them marked.
package com.coui.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotsCount;
    private int currentPosition;

    /** Told which dot was tapped, by its position. */
    public interface OnIndicatorDotClickListener {
        void onClick(int position);
    }

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** A dot's diameter; the row is three dots high, with a dot's width between two dots. */
    private int dotSize() {
        return Math.round(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = dotSize();
        setMeasuredDimension(
                resolveSize(getPaddingLeft() + getPaddingRight() + Math.max(0, dotsCount * 2 - 1) * dot, widthMeasureSpec),
                resolveSize(getPaddingTop() + getPaddingBottom() + dot * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotsCount == 0) {
            return;
        }
        float r = dotSize() / 2f;
        float step = 4 * r;
        float x = (getWidth() - step * (dotsCount - 1)) / 2f;
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == currentPosition ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, r, paint);
        }
    }
}
