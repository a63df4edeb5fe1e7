// Stand-in for the COUI preference COUIRecommendedPreference (COUI UI library, not served): a plain androidx Preference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIRecommendedPreference extends androidx.preference.Preference {
    /** Click on one of the recommended entries' views. */
    public interface a_2 {
        void c(android.view.View view);
    }

    public COUIRecommendedPreference(Context context) {
        super(context);
    }

    public COUIRecommendedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
