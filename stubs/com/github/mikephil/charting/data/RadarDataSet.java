// Stand-in for the chart library's RadarDataSet (chart library, not served): one series of a radar
// chart, its entries and how it is drawn (line colour and width, optional fill).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet {
    protected List<RadarEntry> mEntries;
    protected float mYMin = Float.MAX_VALUE;
    protected float mYMax = -Float.MAX_VALUE;
    protected final List<Integer> mColors = new ArrayList<>();
    protected String mLabel;
    protected boolean mHighlightEnabled = true;
    protected boolean mDrawValues = true;
    protected boolean mVisible = true;
    protected int mFillColor = Color.rgb(140, 234, 255);
    protected int mFillAlpha = 85;
    protected float mLineWidth = 2.5f;
    protected boolean mDrawFilled = false;

    public RadarDataSet(List<RadarEntry> entries) {
        mColors.add(Color.rgb(140, 234, 255));
        setEntries(entries);
    }

    public RadarDataSet(List<RadarEntry> entries, String label) {
        this(entries);
        mLabel = label;
    }

    /** Replaces the entries and recomputes the y range. */
    public void setEntries(List<RadarEntry> entries) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        calcMinMax();
    }

    /** The older name of setEntries. */
    @Deprecated
    public void setValues(List<RadarEntry> entries) {
        setEntries(entries);
    }

    public List<RadarEntry> getEntries() {
        return mEntries;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public RadarEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (RadarEntry entry : mEntries) {
            if (entry == null) {
                continue;
            }
            mYMin = Math.min(mYMin, entry.getY());
            mYMax = Math.max(mYMax, entry.getY());
        }
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** One line colour for the whole series. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** One line colour, its alpha replaced by the given one (0 to 255). */
    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public int getColor() {
        return mColors.get(0);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** Width in dp, kept between 0 and 10. */
    public void setLineWidth(float width) {
        // The clamped value is kept in dp as given, unlike the library, which converts it to
        // pixels before storing, so that getLineWidth returns pixels there.
        mLineWidth = Math.max(0f, Math.min(10f, width));
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }
}
