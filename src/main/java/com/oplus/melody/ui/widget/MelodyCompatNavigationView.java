package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import navigation.BaseNavigationView;

/**
 * Only the layout-inflation constructor exists; all behavior comes from BaseNavigationView.
 */
public class MelodyCompatNavigationView extends BaseNavigationView {
    public MelodyCompatNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
