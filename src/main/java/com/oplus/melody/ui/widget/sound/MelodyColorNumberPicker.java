package com.oplus.melody.ui.widget.sound;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the sound pages that can be switched on and off; an
 * {@link OnToggleListener} hears the new state.
 */
public class MelodyColorNumberPicker extends MelodyNumberPicker {
    /** Told the new on/off state. */
    public interface OnToggleListener {
        void onToggle(boolean checked);
    }

    public MelodyColorNumberPicker(Context context) {
        this(context, null);
    }

    public MelodyColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
