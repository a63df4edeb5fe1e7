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

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotsCount == 0) {
            return;
        }
        float r = Math.min(getHeight() / 2f, getWidth() / (dotsCount * 4f));
        float step = getWidth() / (float) dotsCount;
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == currentPosition ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, r, paint);
        }
    }
}
