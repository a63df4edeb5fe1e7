// Stand-in for the COUI widget COUISectionSeekBar (COUI UI library, not served): a COUISeekBar whose max is its number of sections.
package com.coui.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;

public class COUISectionSeekBar extends COUISeekBar {
    public COUISectionSeekBar(Context context) {
        super(context);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
