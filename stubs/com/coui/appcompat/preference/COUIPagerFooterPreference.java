// Stand-in for the COUI preference COUIPagerFooterPreference (COUI UI library, not served): a plain androidx Preference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPagerFooterPreference extends androidx.preference.Preference {
    public COUIPagerFooterPreference(Context context) {
        super(context);
    }

    public COUIPagerFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPagerFooterPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPagerFooterPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
