package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Only the layout-inflation constructor exists; all behavior comes from BottomNavigationView.
 */
public class MelodyCompatNavigationView extends BottomNavigationView {
    public MelodyCompatNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
