package com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of noise-reduction level buttons, one of which is selected. resetSelection clears the
 * selection (DispatchRunnable(13) does so before it tells the user why).
 */
public class NoiseReductionButtonSeekBarView extends LinearLayout {
    public int selectedIndex = -1;

    public NoiseReductionButtonSeekBarView(Context context) {
        super(context);
    }

    public NoiseReductionButtonSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
        }
    }

    public void resetSelection() {
        setSelectedIndex(-1);
    }
}
