/*
 * Draws one round-capped, theme-colored arc from the top of the view. Its sweep is the progress
 * divided by a settable maximum, which defaults to 100.
 */
package com.oplus.melody.diagnosis.manual.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.theme3.ThemeAttrUtil;

public class RoundProgressBar
extends View {
    public static final int MAX_PROGRESS = 100;
    private static final int QUARTER_ROUND_DGREE = -90;
    private static final int ROUND_DGREE = 360;
    private int mMaxProgress = 100;
    private final int mStrokeWidth;
    private final Paint mPaint;
    private RectF mOval;
    private int mSweepAngle;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        int color = ThemeAttrUtil.resolveThemeColor(2130969128, (Context)context);
        this.mStrokeWidth = this.getResources().getDimensionPixelSize(2131166971);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth((float)this.mStrokeWidth);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setColor(color);
    }

    public int getMaxProgress() {
        return this.mMaxProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built once, on the first draw, from the width and reused afterwards. The inset is half
        // the stroke width, so width 80 and stroke 8 give radius 36 and an oval of 4 to 76.
        if (this.mOval == null) {
            int radius = this.getWidth() / 2 - this.mStrokeWidth / 2;
            float start = (float)(this.getWidth() / 2 - radius);
            float end = (float)(this.getWidth() / 2 + radius);
            this.mOval = new RectF(start, start, end, end);
        }
        canvas.drawArc(this.mOval, -90.0f, (float)this.mSweepAngle, false, this.mPaint);
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void updateProgress(int progress) {
        // Maps progress to degrees over the current maximum. With maximum 100, progress 25 gives
        // 90 and progress 100 gives a full 360. setMaxProgress changes only later calls, not the
        // sweep already stored.
        this.mSweepAngle = progress * 360 / this.mMaxProgress;
        this.invalidate();
    }
}
