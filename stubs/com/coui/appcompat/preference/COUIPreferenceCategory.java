// Stand-in for the COUI preference COUIPreferenceCategory (COUI UI library, not served): a plain androidx PreferenceCategory.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIPreferenceCategory extends androidx.preference.PreferenceCategory {
    public COUIPreferenceCategory(Context context) {
        super(context);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int mMode;

    /**
     * The library member the code calls as m(int) (its readable name is not known; the app passes
     * 0 with the noise switch shown and 2 without). The stand-in keeps the mode and redraws.
     */
    public void m(int mode) {
        if (mMode != mode) {
            mMode = mode;
            notifyChanged();
        }
    }
}
