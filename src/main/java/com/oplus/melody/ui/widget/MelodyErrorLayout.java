package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Area a screen shows in place of its content when loading fails.
 */
public class MelodyErrorLayout extends FrameLayout {

    public MelodyErrorLayout(Context context) {
        super(context);
    }

    public MelodyErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
