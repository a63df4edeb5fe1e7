// Stand-in for the COUI preference COUISwitchPreference (COUI UI library, not served): a plain androidx SwitchPreferenceCompat.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUISwitchPreference extends androidx.preference.SwitchPreferenceCompat {
    public COUISwitchPreference(Context context) {
        super(context);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
