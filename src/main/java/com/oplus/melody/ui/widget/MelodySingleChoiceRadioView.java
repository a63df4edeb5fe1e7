package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A titled group of single-choice radio options; the click logs name the group by its title and
 * the option by its position.
 */
public class MelodySingleChoiceRadioView extends RadioGroup {
    public CharSequence title;

    public MelodySingleChoiceRadioView(Context context) {
        this(context, null);
    }

    public MelodySingleChoiceRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
