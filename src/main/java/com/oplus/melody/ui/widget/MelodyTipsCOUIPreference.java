package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.preference.COUIPreference;

/**
 * Preference row that shows a tip text.
 */
public class MelodyTipsCOUIPreference extends COUIPreference {

    public MelodyTipsCOUIPreference(Context context) {
        super(context);
    }

    public MelodyTipsCOUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
