// Stand-in for the COUI widget COUINestedScrollView (COUI UI library, not served): a plain androidx NestedScrollView
// with the few scroll-state members the app reads (its own scroller for animated scrolls, the time of the last scroll).
package com.coui.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;

public class COUINestedScrollView extends NestedScrollView {
    /** When the last scroll was made ({@link android.view.animation.AnimationUtils#currentAnimationTimeMillis}). */
    private long lastScrollAdjustTime;
    /** The scroller of the animated scrolls started through {@link #runAnimatedScroll}. */
    private final OverScroller scroller;
    /** The velocity of the last stopped scroll, and the value taken for a scroll stopped while moving. */
    private float flingVelocity;
    private float maxFlingVelocity = 1.0f;
    /** Whether an animated scroll is under way. */
    private boolean animatedScrolling;

    public COUINestedScrollView(Context context) {
        super(context);
        scroller = new OverScroller(context);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    public long getLastScrollAdjustTime() {
        return lastScrollAdjustTime;
    }

    public void setLastScrollAdjustTime(long time) {
        lastScrollAdjustTime = time;
    }

    public OverScroller getScroller() {
        return scroller;
    }

    public float getFlingVelocity() {
        return flingVelocity;
    }

    public void setFlingVelocity(float velocity) {
        flingVelocity = velocity;
    }

    public float getMaxFlingVelocity() {
        return maxFlingVelocity;
    }

    public boolean isAnimatedScrolling() {
        return animatedScrolling;
    }

    public void setAnimatedScrolling(boolean scrolling) {
        animatedScrolling = scrolling;
    }

    /** Runs the animated scroll started on {@link #getScroller}; participate tells whether nested parents take part. */
    public void runAnimatedScroll(boolean participate) {
        if (participate) {
            startNestedScroll(android.view.View.SCROLL_AXIS_VERTICAL, androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
        }
        animatedScrolling = true;
        postInvalidateOnAnimation();
    }

    /** Stops the animated scroll. */
    public void abortAnimatedScroll() {
        scroller.abortAnimation();
        stopNestedScroll(androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            animatedScrolling = false;
        }
    }
}
