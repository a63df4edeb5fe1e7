/*
 * Draws the background web of a radar chart: four concentric circles and a set of spokes from the
 * center, all stroked with one paint. onMeasure takes the width as the size, and onDraw centers
 * the web in a square of that size.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WebAreaView extends View {
    public int axisCount;
    public final float[] ringRatios;
    public float size;
    public final Paint paint;
    public int lineColor;

    public WebAreaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Each ratio is multiplied by the width, so the outer ring, at 0.5, has a radius of half
        // the width and touches the edges.
        this.ringRatios = new float[]{0.5f, 0.35f, 0.2f, 0.05f};
        this.lineColor = -526345;
        this.axisCount = 6;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(this.lineColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        setForceDarkAllowed(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(this.size / 2.0f, this.size / 2.0f);
        for (float ratio : this.ringRatios) {
            canvas.drawCircle(0.0f, 0.0f, this.size * ratio, this.paint);
        }
        // With six axes the spokes sit 60 degrees apart, and the initial 30-degree turn moves the
        // first spoke off vertical. A count of zero draws no spokes.
        float angle = 360.0f / this.axisCount;
        canvas.rotate(30.0f);
        for (int i = 0; i < this.axisCount; i++) {
            canvas.drawLine(0.0f, 0.0f, 0.0f, this.size / 2.0f, this.paint);
            canvas.rotate(angle);
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used, so a view shorter than it is wide cuts off the lower part of the
        // web.
        this.size = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColor(int color) {
        this.lineColor = color;
        this.paint.setColor(color);
        invalidate();
    }

    public void setWebLineWidth(float width) {
        this.paint.setStrokeWidth(width);
    }

    /**
     * Neither this setter nor setWebLineWidth calls invalidate, so the change appears only at the
     * next redraw.
     */
    public void setXAxisCount(int count) {
        this.axisCount = count;
    }
}
