package app.detail;

import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.ui.component.hearingenhance.graph.CustomRadarChart;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import app.hearing3.HearingEnhanceDetectFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Takes the display points of one ear's curve (one per chart frequency, value on the 2..10 chart
 * scale) and makes them that ear's series of the result chart. Kind 1 also redraws the chart at
 * once; kind 0 only keeps the points for the next draw.
 */
public final class CurveDataConsumer implements Consumer {
    public final HearingEnhanceDetectFragment fragment;
    public final boolean isLeft;
    public final int kind;

    public CurveDataConsumer(HearingEnhanceDetectFragment fragment, boolean isLeft, int kind) {
        this.fragment = fragment;
        this.isLeft = isLeft;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        List points = (List) obj;
        ArrayList<RadarEntry> entries = new ArrayList<>();
        if (points != null) {
            for (Object point : points) {
                entries.add(new RadarEntry((float) ((DataPoint) point).getY()));
            }
        }
        RadarDataSet dataSet;
        if (this.isLeft) {
            this.fragment.setLeftPoints(entries);
            dataSet = this.fragment.getLeftRadarDataSet();
        } else {
            this.fragment.setRightPoints(entries);
            dataSet = this.fragment.getRightRadarDataSet();
        }
        if (this.kind != 1 || !this.fragment.isActivityValid()) {
            return;
        }
        if (dataSet != null) {
            dataSet.setEntries(new ArrayList<>(entries));
        }
        CustomRadarChart chart = this.fragment.radarChart;
        if (chart != null) {
            chart.invalidate();
        }
    }
}
