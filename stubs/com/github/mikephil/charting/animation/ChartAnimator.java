// Stand-in for the chart library's ChartAnimator (chart library, not served): the phases by which
// a renderer scales the data it draws; 1 draws the data in full.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = Math.max(0f, Math.min(1f, phase));
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = Math.max(0f, Math.min(1f, phase));
    }
}
