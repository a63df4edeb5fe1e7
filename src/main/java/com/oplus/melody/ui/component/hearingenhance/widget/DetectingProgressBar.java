/*
 * Draws a row of twelve rounded bars that show detection progress, split into two groups of six by
 * a center gap. Bars before the progress index use the active paint, the bar at the index uses a
 * gradient highlight, and later bars use the inactive paint. onMeasure computes the left offset
 * that centers the row. onDraw then walks the bars from that offset, and setProgress stores the
 * index and redraws.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import app.theme3.ThemeAttrUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class DetectingProgressBar extends View {
    public final Paint activePaint;
    public final float barGap;
    public final float barHeight;
    public final float barWidth;
    public final float centerGap;
    public final float cornerRadius;
    public final Matrix gradientMatrix;
    public final LinearGradient gradientShader;
    public final Paint highlightPaint;
    public final Paint inactivePaint;
    public int progress;
    public float startX;

    public DetectingProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Turning off force-dark stops the system from recoloring these theme-based colors in dark
        // mode.
        setForceDarkAllowed(false);
        Paint active = new Paint();
        this.activePaint = active;
        active.setAntiAlias(true);
        active.setColor(ThemeAttrUtil.resolveThemeColor(2130969128, getContext()));
        active.setStyle(Paint.Style.FILL);
        Paint highlight = new Paint();
        this.highlightPaint = highlight;
        highlight.setAntiAlias(true);
        highlight.setStyle(Paint.Style.FILL);
        Paint inactive = new Paint();
        this.inactivePaint = inactive;
        inactive.setAntiAlias(true);
        inactive.setColor(getContext().getColor(2131102452));
        inactive.setStyle(Paint.Style.FILL);
        this.cornerRadius = getContext().getResources().getDimension(2131167283);
        this.barWidth = getContext().getResources().getDimension(2131167285);
        this.barHeight = getContext().getResources().getDimension(2131167284);
        this.barGap = getContext().getResources().getDimension(2131167286);
        this.centerGap = getContext().getResources().getDimension(2131167282);
        this.gradientMatrix = new Matrix();
        // The gradient runs diagonally across one bar's box. It goes from the theme color to that
        // same color with its alpha byte cleared (the mask 0x00FFFFFF keeps only RGB), so it fades
        // to transparent. MIRROR tiling repeats it back and forth outside that box.
        this.gradientShader = new LinearGradient(0.0f, 0.0f, this.barWidth, this.barHeight, new int[]{ThemeAttrUtil.resolveThemeColor(2130969128, getContext()), ThemeAttrUtil.resolveThemeColor(2130969128, getContext()) & View.MEASURED_SIZE_MASK}, (float[]) null, Shader.TileMode.MIRROR);
        highlight.setShader(gradientShader);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = this.startX;
        for (int i = 0; i < 12; i++) {
            if (i == this.progress) {
                // The shader is defined for a bar at x = 0, so it is moved to this bar's left edge
                // before drawing; without this the gradient would stay at the view's left edge.
                this.gradientMatrix.setTranslate(x, 0.0f);
                this.gradientShader.setLocalMatrix(this.gradientMatrix);
                float right = x + this.barWidth;
                float bottom = this.barHeight;
                float radius = this.cornerRadius;
                canvas.drawRoundRect(x, 0.0f, right, bottom, radius, radius, this.highlightPaint);
            } else {
                int current = this.progress;
                // This is reached only when i differs from progress, so it covers earlier bars.
                // With progress 3, bars 0 to 2 are active, bar 3 is highlighted and bars 4 to 11
                // are inactive.
                if (i <= current) {
                    float right = x + this.barWidth;
                    float bottom = this.barHeight;
                    float radius = this.cornerRadius;
                    canvas.drawRoundRect(x, 0.0f, right, bottom, radius, radius, this.activePaint);
                } else {
                    float right = x + this.barWidth;
                    float bottom = this.barHeight;
                    float radius = this.cornerRadius;
                    canvas.drawRoundRect(x, 0.0f, right, bottom, radius, radius, this.inactivePaint);
                }
            }
            // After bar index 5 the step uses centerGap instead of barGap. The row therefore has
            // ten ordinary gaps and one center gap, the same widths onMeasure adds up.
            x = i == 5 ? x + this.barWidth + this.centerGap : x + this.barWidth + this.barGap;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        float width = this.barWidth;
        // Half the space left after 12 bars, 10 gaps and the center gap becomes the left margin.
        // With width 600, bar 30, gap 10 and center 40: (600 - 360 - 100 - 40) / 2 = 50. If the
        // view is too narrow, startX is negative and the row overflows on both sides.
        this.startX = (size - width * 12.0f - this.barGap * 10.0f - this.centerGap) / 2.0f;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress) {
        // An index outside 0 to 11 highlights no bar: a negative value leaves every bar inactive,
        // and 12 or more makes every bar active.
        this.progress = progress;
        invalidate();
    }
}
