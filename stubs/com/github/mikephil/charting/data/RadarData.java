// Stand-in for the chart library's RadarData (chart library, not served): the series a radar chart
// draws and their common y range.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadarData {
    protected final List<RadarDataSet> mDataSets;
    protected float mYMin = Float.MAX_VALUE;
    protected float mYMax = -Float.MAX_VALUE;

    public RadarData(RadarDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        for (RadarDataSet set : mDataSets) {
            calcMinMax(set);
        }
    }

    /** Widens the common y range to take in one series. */
    public void calcMinMax(RadarDataSet set) {
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        mYMin = Math.min(mYMin, set.getYMin());
        mYMax = Math.max(mYMax, set.getYMax());
    }

    public List<RadarDataSet> getDataSets() {
        return mDataSets;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** The entry count of the longest series: the number of corners of the web. */
    public int getMaxEntryCount() {
        int max = 0;
        for (RadarDataSet set : mDataSets) {
            max = Math.max(max, set.getEntryCount());
        }
        return max;
    }
}
