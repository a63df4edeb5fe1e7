/*
 * Extends the chart library's radar renderer so that each series is drawn with a CornerPathEffect
 * on the shared render paint, set only while that series draws.
 */
package radar;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarDataSet;

import chart.util.ViewPortBounds;

/**
 * Draws the radar series with their corners rounded by cornerRadius (pixels); 0 keeps them sharp.
 */
public final class RadarRenderer extends com.github.mikephil.charting.renderer.RadarRenderer {
    public float cornerRadius;

    public RadarRenderer(RadarChart chart, ChartAnimator animator, ViewPortBounds viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, RadarDataSet dataSet, int mostEntries) {
        // A radius at or below 0 sets no effect. Building a new effect for each series lets a
        // changed cornerRadius take hold on the next draw.
        this.mRenderPaint.setPathEffect(this.cornerRadius > 0f ? new CornerPathEffect(this.cornerRadius) : null);
        super.drawDataSet(c, dataSet, mostEntries);
        // Clearing the effect keeps any other drawing through mRenderPaint sharp.
        this.mRenderPaint.setPathEffect(null);
    }
}
