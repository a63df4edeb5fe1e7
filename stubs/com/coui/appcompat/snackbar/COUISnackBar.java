// Stand-in for the COUI widget COUISnackBar (COUI UI library, not served): a plain snack bar layout.
package com.coui.appcompat.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUISnackBar extends FrameLayout {
    /** The parent the bar is shown in. */
    public ViewGroup g;
    /** The bar's content view. */
    public View h;
    /** The view added to the parent. */
    public View u = this;

    public COUISnackBar(Context context) {
        this(context, null);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
