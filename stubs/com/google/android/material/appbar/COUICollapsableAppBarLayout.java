// Stand-in for COUI's COUICollapsableAppBarLayout (vendor widget library, not served): an app bar whose
// subtitle view shows the subtitle set on it, hidden while there is none.
package com.google.android.material.appbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class COUICollapsableAppBarLayout extends AppBarLayout {
    private CharSequence subtitle;
    private TextView subtitleView;

    public COUICollapsableAppBarLayout(Context context) {
        super(context);
    }

    public COUICollapsableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the current subtitle in the subtitle view. */
    public void updateSubtitle() {
        TextView view = subtitleView;
        if (view == null) {
            return;
        }
        view.setText(subtitle);
        view.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }
}
