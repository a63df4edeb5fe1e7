package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.preference.COUIMarkPreference;

/**
 * One choice of a single-choice preference group; the group's change listener keeps one checked.
 */
public class MelodyRadioPreference extends COUIMarkPreference {

    public MelodyRadioPreference(Context context) {
        super(context);
    }

    public MelodyRadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
