// Stand-in for the chart library's RadarRenderer (chart library, not served): draws each visible
// series of a radar chart as a closed polygon (optionally filled), the web behind it and the
// labels of the corners.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import chart.XAxis;
import chart.YAxis;
import chart.util.ChartUtils;
import chart.util.ViewPortBounds;

public class RadarRenderer {
    protected final RadarChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortBounds mViewPortHandler;
    /** The paint of the series' lines and fills. */
    public final Paint mRenderPaint;
    protected final Paint mWebPaint;
    protected final Paint mLabelPaint;
    protected final Path mDrawDataSetSurfacePath = new Path();

    public RadarRenderer(RadarChart chart, ChartAnimator animator, ViewPortBounds viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null) {
            return;
        }
        int mostEntries = data.getMaxEntryCount();
        for (RadarDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set, mostEntries);
            }
        }
    }

    /**
     * The corners go clockwise from the chart's rotation, each at its entry's distance above the
     * axis minimum.
     */
    protected void drawDataSet(Canvas c, RadarDataSet dataSet, int mostEntries) {
        float phaseY = mAnimator.getPhaseY();
        float sliceAngle = mChart.getSliceAngle(mostEntries);
        float factor = mChart.getFactor();
        float centerX = mChart.getCenterX();
        float centerY = mChart.getCenterY();
        float yMin = mChart.getYAxis().axisMinimum;
        Path surface = mDrawDataSetSurfacePath;
        surface.reset();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float distance = (dataSet.getEntryForIndex(i).getY() - yMin) * factor * phaseY;
            // The library also multiplies this angle by the animator's x phase; this stub ignores
            // that phase.
            double angle = Math.toRadians(sliceAngle * i + mChart.getRotationAngle());
            float x = (float) (centerX + distance * Math.cos(angle));
            float y = (float) (centerY + distance * Math.sin(angle));
            if (i == 0) {
                surface.moveTo(x, y);
            } else {
                surface.lineTo(x, y);
            }
        }
        surface.close();
        if (dataSet.isDrawFilledEnabled()) {
            int fill = dataSet.getFillColor();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.argb(dataSet.getFillAlpha(), Color.red(fill), Color.green(fill), Color.blue(fill)));
            c.drawPath(surface, mRenderPaint);
        }
        float lineWidth = dataSet.getLineWidth();
        // A series with a fill and no line width shows the fill alone.
        if (!dataSet.isDrawFilledEnabled() || lineWidth > 0f) {
            // The library strokes the outline when there is no fill or the fill alpha is below
            // 255, whatever the line width.
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(lineWidth);
            mRenderPaint.setColor(dataSet.getColor());
            c.drawPath(surface, mRenderPaint);
        }
    }

    /** The spokes and one ring per y-axis label, when the chart draws its web. */
    public void drawExtras(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || !mChart.isDrawWebEnabled()) {
            return;
        }
        int corners = data.getMaxEntryCount();
        if (corners == 0) {
            return;
        }
        float sliceAngle = mChart.getSliceAngle(corners);
        float radius = mChart.getYAxis().axisRange * mChart.getFactor();
        // The library takes the web's color, alpha and line widths from the chart's web settings;
        // here they are fixed.
        mWebPaint.setColor(Color.argb(150, 122, 122, 122));
        mWebPaint.setStrokeWidth(ChartUtils.convertDpToPixel(1f));
        for (int i = 0; i < corners; i++) {
            double angle = Math.toRadians(sliceAngle * i + mChart.getRotationAngle());
            c.drawLine(mChart.getCenterX(), mChart.getCenterY(),
                    (float) (mChart.getCenterX() + radius * Math.cos(angle)),
                    (float) (mChart.getCenterY() + radius * Math.sin(angle)), mWebPaint);
        }
        // The library puts the inner rings at the y axis's computed label values, not at evenly
        // spaced steps.
        int rings = Math.max(1, mChart.getYAxis().labelCount);
        for (int ring = 1; ring <= rings; ring++) {
            float r = radius * ring / rings;
            Path path = new Path();
            for (int i = 0; i < corners; i++) {
                double angle = Math.toRadians(sliceAngle * i + mChart.getRotationAngle());
                float x = (float) (mChart.getCenterX() + r * Math.cos(angle));
                float y = (float) (mChart.getCenterY() + r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            c.drawPath(path, mWebPaint);
        }
    }

    /** The x-axis label of each corner, just outside the web. */
    public void renderAxisLabels(Canvas c) {
        // In the library, the corner labels are drawn by the radar chart's x-axis renderer, not by
        // RadarRenderer.
        XAxis xAxis = mChart.getXAxis();
        RadarData data = mChart.getData();
        if (data == null || !xAxis.enabled || !xAxis.drawLabels) {
            return;
        }
        int corners = data.getMaxEntryCount();
        float sliceAngle = mChart.getSliceAngle(corners);
        YAxis yAxis = mChart.getYAxis();
        float radius = yAxis.axisRange * mChart.getFactor() + xAxis.textSize;
        mLabelPaint.setTextSize(xAxis.textSize);
        mLabelPaint.setColor(xAxis.textColor);
        for (int i = 0; i < corners; i++) {
            String label = xAxis.getValueFormatter().format(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            double angle = Math.toRadians(sliceAngle * i + mChart.getRotationAngle());
            c.drawText(label, (float) (mChart.getCenterX() + radius * Math.cos(angle)),
                    (float) (mChart.getCenterY() + radius * Math.sin(angle)) + xAxis.textSize / 2f, mLabelPaint);
        }
    }
}
