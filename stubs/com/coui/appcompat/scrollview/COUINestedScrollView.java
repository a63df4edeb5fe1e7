// Stand-in for the COUI widget COUINestedScrollView (COUI UI library, not served): a plain androidx NestedScrollView
// with the few scroll-state members the app reads (its own scroller for animated scrolls, the time of the last scroll).
package com.coui.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;

public class COUINestedScrollView extends NestedScrollView {
    /** The scroller of the animated scrolls started through {@link #C}. */
    public static class Scroller extends OverScroller {
        public Scroller(Context context) {
            super(context);
        }

        /** Whether the scroll has ended. */
        public boolean k() {
            return isFinished();
        }

        /** The current velocity of the scroll. */
        public float e() {
            return getCurrVelocity();
        }
    }

    /** When the last scroll was made ({@link android.view.animation.AnimationUtils#currentAnimationTimeMillis}). */
    public long k0;
    public Scroller m0;
    /** The velocity of the last stopped scroll, and the value taken for a scroll stopped while moving. */
    public float f0;
    public float W = 1.0f;
    /** Whether a fling is under way. */
    public boolean H0;

    public COUINestedScrollView(Context context) {
        super(context);
        m0 = new Scroller(context);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m0 = new Scroller(context);
    }

    /** Runs the animated scroll started on {@link #m0}; participate tells whether nested parents take part. */
    public void C(boolean participate) {
        if (participate) {
            startNestedScroll(android.view.View.SCROLL_AXIS_VERTICAL, androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
        }
        H0 = true;
        postInvalidateOnAnimation();
    }

    /** Stops the animated scroll. */
    public void u() {
        m0.abortAnimation();
        stopNestedScroll(androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (m0 != null && m0.computeScrollOffset()) {
            scrollTo(m0.getCurrX(), m0.getCurrY());
            postInvalidateOnAnimation();
        } else {
            H0 = false;
        }
    }
}
