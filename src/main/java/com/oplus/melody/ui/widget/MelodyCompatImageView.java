package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view, named by layouts and used as a plain image view by the check screens.
 */
public class MelodyCompatImageView extends AppCompatImageView {
    public static final int DEFAULT_INDEX = 0;

    public MelodyCompatImageView(Context context) {
        super(context);
    }

    public MelodyCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
