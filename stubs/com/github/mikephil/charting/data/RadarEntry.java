// Stand-in for the chart library's RadarEntry (chart library, not served): one value of a radar chart.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
