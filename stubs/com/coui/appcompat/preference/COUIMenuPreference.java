// Stand-in for the COUI preference COUIMenuPreference (COUI UI library, not served): a plain androidx Preference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIMenuPreference extends androidx.preference.Preference {
    public COUIMenuPreference(Context context) {
        super(context);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
