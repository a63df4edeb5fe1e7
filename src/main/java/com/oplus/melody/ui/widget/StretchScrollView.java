/*
 * Scroll view that turns off the built-in overscroll effect and instead drags its first child when
 * the user pulls past the top or bottom, then animates it back on release. Three fields hold state
 * across touch events: the dragged child, the previous touch y (0 meaning no previous point), and
 * the child's bounds before stretching (empty meaning not stretched).
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class StretchScrollView extends NestedScrollView {
    public View contentView;
    public float lastTouchY;
    public Rect originalRect;

    public StretchScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.originalRect = new Rect();
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onFinishInflate() {
        // 2 is OVER_SCROLL_NEVER, so the platform's edge glow does not show on top of the custom
        // stretch.
        setOverScrollMode(2);
        if (getChildAt(0) != null) {
            this.contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action codes: 0 down, 1 up, 2 move, 3 cancel; up and cancel share the restore branch.
        if (action == 0) {
            this.lastTouchY = 0.0f;
        } else if (action != 1 && action != 3) {
            if (action == 2) {
                float y = motionEvent.getY();
                // Positive when the finger moves up; for example, last 300 and now 340 gives -40,
                // and the child shifts down by 20.
                int deltaY = (int) (this.lastTouchY - y);
                // The greatest scroll offset, so this value and 0 mark the two edges.
                int measuredHeight = this.contentView.getMeasuredHeight() - getHeight();
                int scrollY = getScrollY();
                // Stretch the content by half the finger movement when scrolled to either edge
                if ((scrollY == 0 || scrollY == measuredHeight) && this.lastTouchY != 0.0f) {
                    // The bounds are captured only on the first stretched move, so later moves
                    // keep offsetting from the current position while the saved rect stays the
                    // resting position.
                    if (this.originalRect.isEmpty()) {
                        Rect rect = this.originalRect;
                        View view = this.contentView;
                        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    }
                    View view2 = this.contentView;
                    view2.layout(view2.getLeft(), this.contentView.getTop() - (deltaY / 2), this.contentView.getRight(), this.contentView.getBottom() - (deltaY / 2));
                }
                this.lastTouchY = y;
            }
        } else if (!this.originalRect.isEmpty()) {
            // Plays a 200 ms vertical translation, then lays the child out at its saved bounds and
            // clears the rect so the next stretch captures fresh bounds.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, this.contentView.getTop(), this.originalRect.top);
            translateAnimation.setDuration(200);
            this.contentView.startAnimation(translateAnimation);
            View view3 = this.contentView;
            Rect rect2 = this.originalRect;
            view3.layout(rect2.left, rect2.top, rect2.right, rect2.bottom);
            this.originalRect.setEmpty();
            this.lastTouchY = 0.0f;
        } else {
            this.lastTouchY = 0.0f;
        }
        return super.onTouchEvent(motionEvent);
    }
}
