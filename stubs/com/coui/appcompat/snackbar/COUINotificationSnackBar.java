// Stand-in for the COUI widget COUINotificationSnackBar (COUI UI library, not served): a plain snack bar layout.
package com.coui.appcompat.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUINotificationSnackBar extends FrameLayout {
    /** The action view and its click listener. */
    public View K;
    public View.OnClickListener U;
    /** The content view and its click listener. */
    public View L;
    public View.OnClickListener T;

    public COUINotificationSnackBar(Context context) {
        this(context, null);
    }

    public COUINotificationSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dismisses the bar: hides it and takes it off its parent. */
    public void c() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
