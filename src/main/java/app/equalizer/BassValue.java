package app.equalizer;

import com.oplus.melody.common.data.BtEventData;

/**
 * The bass engine level the earphone reports: its range and the level in use.
 */
public class BassValue extends BtEventData {
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;

    public BassValue(int minValue, int maxValue, int currentValue) {
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mCurrentValue = currentValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }
}
