package app.detail;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.oplus.melody.ui.component.hearingenhance.graph.CustomRadarChart;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import app.hearing3.HearingEnhanceDetectFragment;
import chart.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Takes the display points of one ear's curve (one per chart frequency, value on the 2..10 chart
 * scale) and makes them that ear's series of the result chart (made on the first points, then given the new
 * ones). Kind 1 also redraws the chart at once; kind 0 only keeps the points for the next draw.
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
        CustomRadarChart chart = this.fragment.radarChart;
        if (dataSet != null) {
            dataSet.setEntries(new ArrayList<>(entries));
        } else if (chart != null && !entries.isEmpty()) {
            // The ear's first points make its series: a line and a light fill in the ear's colour (the chart's two
            // series colours: left the blue, right the orange), added to the chart's data.
            dataSet = new RadarDataSet(new ArrayList<>(entries), null);
            int color = this.isLeft ? 0x7F0066FF : 0x7FFB7C46;
            dataSet.setColor(color, 255);
            dataSet.setFillColor(color);
            dataSet.setFillAlpha(25);
            dataSet.setDrawFilled(true);
            dataSet.setDrawValues(false);
            dataSet.setHighlightEnabled(false);
            dataSet.setLineWidth(ChartUtils.convertDpToPixel(1.2f));
            if (this.isLeft) {
                this.fragment.setLeftRadarDataSet(dataSet);
            } else {
                this.fragment.setRightRadarDataSet(dataSet);
            }
            RadarData data = chart.getData();
            if (data == null) {
                chart.setData(new RadarData(dataSet));
            } else {
                data.getDataSets().add(dataSet);
                data.calcMinMax(dataSet);
                chart.setData(data);
            }
        }
        if (chart != null) {
            chart.invalidate();
        }
    }
}
