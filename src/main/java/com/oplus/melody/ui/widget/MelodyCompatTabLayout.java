package com.oplus.melody.ui.widget;

import com.google.android.material.tabs.TabLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the layout-inflation constructor exists; all behavior comes from TabLayout.
 */
public class MelodyCompatTabLayout extends TabLayout {

    public MelodyCompatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
