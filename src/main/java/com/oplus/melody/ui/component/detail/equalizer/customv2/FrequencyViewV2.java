package com.oplus.melody.ui.component.detail.equalizer.customv2;

import android.content.Context;
import android.util.AttributeSet;

import com.oplus.melody.ui.component.detail.equalizer.FrequencyView;

/**
 * The EQ curve of the custom EQ adjust dialog: a [FrequencyView] whose band gains are written
 * through bandValues, the same array the curve and its numbers are drawn from.
 */
public class FrequencyViewV2 extends FrequencyView {
    public int[] bandValues;

    public FrequencyViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFrequencyNum(int num) {
        super.setFrequencyNum(num);
        this.bandValues = this.values;
    }
}
