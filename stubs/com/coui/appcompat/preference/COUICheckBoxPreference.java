// Stand-in for the COUI preference COUICheckBoxPreference (COUI UI library, not served): a plain androidx CheckBoxPreference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUICheckBoxPreference extends androidx.preference.CheckBoxPreference {
    public COUICheckBoxPreference(Context context) {
        super(context);
    }

    public COUICheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUICheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
