package com.oplus.melody.ui.widget;

import tablayout.BaseTabLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the layout-inflation constructor exists; all behavior comes from BaseTabLayout.
 */
public class MelodyCompatTabLayout extends BaseTabLayout {

    public MelodyCompatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
