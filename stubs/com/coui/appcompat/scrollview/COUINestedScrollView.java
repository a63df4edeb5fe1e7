// Stand-in for the COUI widget COUINestedScrollView (COUI UI library, not served): an androidx NestedScrollView with its own scroller for scrolls started from outside.
package com.coui.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;

public class COUINestedScrollView extends NestedScrollView {
    /** When the last scroll adjustment from outside was made (AnimationUtils time, ms). */
    public long lastScrollAdjustTime;
    /** Scroller of the animated scrolls started from outside; computeScroll drives it. */
    public final OverScroller scroller;
    /** The velocity the current fling goes on with; 0 once it stops. */
    public float flingVelocity;
    /** The highest fling velocity of this view. */
    public final float maxFlingVelocity;
    /** Whether an animated scroll of the scroller is running. */
    public boolean isAnimatedScrolling;

    public COUINestedScrollView(Context context) {
        this(context, null);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new OverScroller(context);
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    /** Starts running the scroller; the scroll moves on each animation frame. */
    public void runAnimatedScroll(boolean participateInNestedScrolling) {
        this.isAnimatedScrolling = true;
        postInvalidateOnAnimation();
    }

    /** Stops the scroller where it is. */
    public void abortAnimatedScroll() {
        this.scroller.abortAnimation();
        this.isAnimatedScrolling = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            this.isAnimatedScrolling = false;
        }
    }
}
