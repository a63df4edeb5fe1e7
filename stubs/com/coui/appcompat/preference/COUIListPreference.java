// Stand-in for the COUI preference COUIListPreference (COUI UI library, not served): a plain androidx ListPreference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIListPreference extends androidx.preference.ListPreference {
    public COUIListPreference(Context context) {
        super(context);
    }

    public COUIListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // The layout's summaries attribute is not read by this stand-in, so there are none.
    private CharSequence[] summaries;

    /** One summary line per entry, shown under it in the choice dialog. */
    public CharSequence[] getSummaries() {
        return summaries;
    }
}
