package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * The prompt volume row. Only its current value is read: by the volume logs, which name the value
 * the row holds next to the volume being set.
 */
public class MelodyPromptVolumeSeekBarPreference extends Preference {
    /** The prompt volume the row shows. */
    public int mCurrentValue;

    public MelodyPromptVolumeSeekBarPreference(Context context) {
        this(context, null);
    }

    public MelodyPromptVolumeSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Log text of a volume about to be set on the row, e.g. "setVolume 3, mCurrentValue: 5". */
    public static String describeVolume(int volume, MelodyPromptVolumeSeekBarPreference preference) {
        return "setVolume " + volume + ", mCurrentValue: " + preference.mCurrentValue;
    }
}
