// Stand-in for the COUI preference COUIMarkPreference (COUI UI library, not served): a check box preference shown as a mark.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class COUIMarkPreference extends COUICheckBoxPreference {
    public COUIMarkPreference(Context context) {
        super(context);
    }

    public COUIMarkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMarkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIMarkPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
