package com.oplus.melody.ui.component.hearingenhance.graph;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import chart.util.ChartUtils;

import radar.RadarRenderer;

public class CustomRadarChart extends RadarChart {

    public CustomRadarChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The renderer is replaced only after super.init() has run, so whatever the superclass installs
     * is overwritten.
     */
    @Override
    protected final void init() {
        super.init();
        this.mRenderer = new RadarRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

    /**
     * The cast assumes the renderer is still the one installed by init().
     */
    public void setCornerRadius(float corner) {
        ((RadarRenderer) this.mRenderer).cornerRadius = ChartUtils.convertDpToPixel(corner);
    }
}
