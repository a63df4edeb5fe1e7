// Stand-in for the COUI widget COUIHorizontalProgressBar (COUI UI library, not served): a horizontal ProgressBar.
package com.coui.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class COUIHorizontalProgressBar extends ProgressBar {
    public COUIHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public COUIHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
