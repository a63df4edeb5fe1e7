// Stand-in for the chart library's RadarChart (chart library, not served): a view that draws the
// series of its RadarData around its centre, scaled to its y axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.renderer.RadarRenderer;

import chart.ComponentBase;
import chart.Legend;
import chart.XAxis;
import chart.YAxis;
import chart.util.ChartUtils;
import chart.util.ViewPortBounds;

public class RadarChart extends View {
    protected RadarData mData;
    protected RadarRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortBounds mViewPortHandler;
    protected XAxis mXAxis;
    protected YAxis mYAxis;
    protected Legend mLegend;
    protected ComponentBase mDescription;
    protected boolean mDrawWeb = true;
    protected boolean mTouchEnabled = true;
    protected String mNoDataText = "No chart data available.";
    protected float mRotationAngle = 270f;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
        init();
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        if (ChartUtils.displayMetrics == null) {
            ChartUtils.displayMetrics = getResources().getDisplayMetrics();
        }
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortBounds();
        mViewPortHandler.contentRect = new RectF();
        mViewPortHandler.scaleX = 1f;
        mViewPortHandler.scaleY = 1f;
        mXAxis = new XAxis();
        mYAxis = new YAxis();
        mLegend = new Legend();
        mRenderer = new RadarRenderer(this, mAnimator, mViewPortHandler);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(ChartUtils.convertDpToPixel(12f));
    }

    public RadarData getData() {
        return mData;
    }

    /** Sets the series and fits the y axis to them, then redraws. */
    public void setData(RadarData data) {
        mData = data;
        if (data != null) {
            mYAxis.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    public RadarRenderer getRenderer() {
        return mRenderer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The description drawn in a corner; null draws none. */
    public void setDescription(ComponentBase description) {
        mDescription = description;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    public boolean isDrawWebEnabled() {
        return mDrawWeb;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** The text shown while there is no data; null or empty shows nothing. */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * The corner count is passed in here and zero gives 0, unlike the library's getSliceAngle,
     * which takes no argument and divides 360 by the entry count of the data's longest series.
     */
    public float getSliceAngle(int corners) {
        return corners == 0 ? 0f : 360f / corners;
    }

    public float getCenterX() {
        return mViewPortHandler.contentRect.centerX();
    }

    public float getCenterY() {
        return mViewPortHandler.contentRect.centerY();
    }

    /** Pixels per y-axis unit: the web's radius spans the axis range. */
    public float getFactor() {
        // A zero axis range gives 0 in this stub, where the library divides by the range
        // unchecked.
        RectF content = mViewPortHandler.contentRect;
        float radius = Math.min(content.width(), content.height()) / 2f;
        return mYAxis.axisRange == 0f ? 0f : radius / mYAxis.axisRange;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room is left around the web for the corner labels when they are drawn.
        float offset = mXAxis.enabled && mXAxis.drawLabels ? mXAxis.textSize * 2f : 0f;
        mViewPortHandler.offsetLeft = getPaddingLeft() + offset;
        mViewPortHandler.offsetTop = getPaddingTop() + offset;
        mViewPortHandler.offsetRight = getPaddingRight() + offset;
        mViewPortHandler.offsetBottom = getPaddingBottom() + offset;
        mViewPortHandler.contentRect.set(mViewPortHandler.offsetLeft, mViewPortHandler.offsetTop,
                w - mViewPortHandler.offsetRight, h - mViewPortHandler.offsetBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawData(canvas);
        mRenderer.renderAxisLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled touch returns false and enabled touch reaches only View's own handling, unlike
        // the library, which hands enabled touches to its chart touch listener and disabled ones
        // to the superclass.
        return mTouchEnabled && super.onTouchEvent(event);
    }
}
