// Stand-in for the COUI widget COUIHintAnimationLayout (COUI UI library, not served): the search
// bar's hint area, two text views that take turns showing the hint while it switches.
package com.coui.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class COUIHintAnimationLayout extends FrameLayout {
    private final TextView first;
    private final TextView second;
    /** The hint view on show. */
    public TextView f;
    /** The hint to show next. */
    public CharSequence g;
    /** Another switch was asked for while one ran; it runs when the current one ends. */
    public boolean A;

    public COUIHintAnimationLayout(Context context) {
        this(context, null);
    }

    public COUIHintAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        first = new TextView(context);
        second = new TextView(context);
        second.setVisibility(View.INVISIBLE);
        addView(first);
        addView(second);
        f = first;
    }

    /** The hint view that is not on show: the one the next hint comes in on. */
    public static TextView a(COUIHintAnimationLayout layout) {
        return layout.f == layout.first ? layout.second : layout.first;
    }

    /** Switches to the next hint: it shows on the other view, which becomes the one on show. */
    public void c() {
        TextView incoming = a(this);
        incoming.setText(g);
        incoming.setVisibility(View.VISIBLE);
        f.setVisibility(View.INVISIBLE);
        f = incoming;
    }
}
