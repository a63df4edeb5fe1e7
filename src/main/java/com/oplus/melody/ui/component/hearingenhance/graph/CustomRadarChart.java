package com.oplus.melody.ui.component.hearingenhance.graph;

import android.content.Context;
import android.util.AttributeSet;

import p3.d_2;

import radar.RadarRenderer;

public class CustomRadarChart extends d_2 {

    public CustomRadarChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The renderer is replaced only after super.d() has run, so whatever the superclass installs
     * is overwritten.
     */
    @Override
    public final void d() {
        super.d();
        this.y = new RadarRenderer(this, this.B, this.A);
    }

    /**
     * The cast assumes the renderer is still the one installed by d().
     */
    public void setCornerRadius(float corner) {
        ((RadarRenderer) this.y).cornerRadius = x3.d_2.c(corner);
    }
}
