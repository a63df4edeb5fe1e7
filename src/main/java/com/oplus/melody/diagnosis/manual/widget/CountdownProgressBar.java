/*
 * Draws one round-capped arc in a theme color, starting at the top of the view. Its sweep angle
 * comes from a progress value measured in thousandths. setReversed makes later updates sweep
 * counterclockwise.
 */
package com.oplus.melody.diagnosis.manual.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.theme3.ThemeAttrUtil;

public class CountdownProgressBar
extends View {
    public static final int MAX_PROGRESS = 1000;
    private static final int QUARTER_ROUND_DEGREE = -90;
    private static final int ROUND_DEGREE = 360;
    private boolean mReversed = false;
    private final int mStrokeWidth;
    private final Paint mPaint;
    private RectF mOval;
    private int mSweepAngle;

    public CountdownProgressBar(Context context) {
        this(context, null);
    }

    public CountdownProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CountdownProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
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

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is built once, on the first draw, from the width alone, and is reused
        // afterwards. For example, width 100 and stroke 10 give center 50, radius 45 and an oval
        // of 5 to 95, which keeps the whole stroke inside the view.
        if (this.mOval == null) {
            int center = this.getWidth() / 2;
            int radius = center - this.mStrokeWidth / 2;
            float start = center - radius;
            float end = center + radius;
            this.mOval = new RectF(start, start, end, end);
        }
        canvas.drawArc(this.mOval, -90.0f, (float)this.mSweepAngle, false, this.mPaint);
    }

    public void setReversed(boolean reversed) {
        this.mReversed = reversed;
    }

    public void updateProgress(int progress) {
        // Scales 0..1000 to degrees, so 250 gives 90, or -90 when reversed. Integer math
        // truncates, so progress 2 gives 0 degrees. The reversed flag is read only here, so
        // setReversed affects the next update, not the arc already drawn.
        progress = this.mReversed ? progress * -360 / 1000 : progress * 360 / 1000;
        this.mSweepAngle = progress;
        this.invalidate();
    }
}
