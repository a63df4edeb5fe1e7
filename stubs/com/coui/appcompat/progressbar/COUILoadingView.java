// Stand-in for the COUI widget COUILoadingView (COUI UI library, not served): an indeterminate material CircularProgressIndicator.
package com.coui.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public class COUILoadingView extends CircularProgressIndicator {
    public COUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
