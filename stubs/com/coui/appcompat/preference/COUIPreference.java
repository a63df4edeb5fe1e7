// Stand-in for the COUI preference COUIPreference (COUI UI library, not served): a plain androidx Preference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPreference extends androidx.preference.Preference {
    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private CharSequence assignment;

    /** The short text shown at the end of the row (e.g. the current choice). */
    public void setAssignment(CharSequence assignment) {
        this.assignment = assignment;
        notifyChanged();
    }

    public CharSequence getAssignment() {
        return assignment;
    }
}
