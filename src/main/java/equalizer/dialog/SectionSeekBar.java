/*
 * Draws a vertical track with a round thumb and turns touches into a thumb index from 0 to number.
 * Positions are spaced evenly between trackTop and trackBottom: positionOf maps an index to a y,
 * and indexAt rounds a y back to the nearest index. A touch down records the index under the
 * finger. A move past touchSlop starts a drag that follows the finger, while lifting without a
 * drag jumps to the recorded index. moveTo is the single input path that changes the index and
 * tells the listener; the accessibility helper also steps through it.
 */
package equalizer.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import accessibility.AccessibilityHelper;

import java.util.List;

/**
 * A vertical seek bar of equal sections for one equalizer band. The thumb sits on one of
 * number + 1 positions, index 0 at the top; a tap or a drag moves it to the nearest position and
 * the listener hears of each change. identity tells the bands of one dialog apart.
 */
public class SectionSeekBar extends View {

    /** Hears of the thumb's moves; a listener takes the calls it needs. */
    public interface SectionSeekBarChangeListener {
        default void onSectionChanged(SectionSeekBar seekBar, int identity, int index) {
        }

        default void onStartTrackingTouch(SectionSeekBar seekBar) {
        }

        default void onStopTrackingTouch(SectionSeekBar seekBar) {
        }
    }

    public int style;
    public boolean isDragging;
    /**
     * Set on touch down and reset by endTouch; -1 means no touch is in progress.
     */
    public int touchedIndex = -1;
    /** The thumb's animated position in pixels from the top; below 0 the index places it. */
    public float progress = -1.0f;
    /**
     * Started on touch down and cancelled when the touch ends; while it is null the thumb is not
     * animated.
     */
    public AnimatorSet thumbAnimatorSet;
    public boolean startedDrag;
    public boolean movedDrag;
    /** How far the thumb grows while touched. */
    public int thumbExpandOffset;
    /** The current growth of the thumb, animated from 0 to thumbExpandOffset. */
    public int thumbOffset;
    /** Space kept free above and below the track. */
    public int trackInset;
    /**
     * Vertical distance in pixels the finger must exceed before a drag starts; at 0 any movement
     * at all starts one.
     */
    public int touchSlop;

    private int identity;
    /**
     * Starts at 1, and setNumber keeps it at least 1, so positionOf and indexAt never divide by
     * zero.
     */
    private int number = 1;
    private int thumbIndex;
    private float downY;
    private SectionSeekBarChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackWidth;
    private final float thumbRadius;

    public SectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels; at density 3 the track is 12 px wide and
        // the thumb radius is 24 px.
        this.trackWidth = 4 * density;
        this.thumbRadius = 8 * density;
        this.trackPaint.setColor(0x33000000);
        this.trackPaint.setStrokeWidth(this.trackWidth);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        // The thumb takes the theme's colorAccent, with a fixed colour when the theme does not
        // define it.
        this.thumbPaint.setColor(found ? accent.data : 0xFF2D7CF6);
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIdentity() {
        return identity;
    }

    /** The number of sections; the thumb has one more position than that. */
    public void setNumber(int number) {
        this.number = Math.max(1, number);
        // Shrinking the section count pulls the thumb down to the new last position without
        // telling the listener.
        this.thumbIndex = Math.min(this.thumbIndex, this.number);
        invalidate();
    }

    public void setThumbIndex(int index) {
        // Clamped to 0..number and never reported to the listener, so programmatic changes stay
        // silent; moveTo adds the report itself.
        this.thumbIndex = Math.max(0, Math.min(index, this.number));
        invalidate();
    }

    public int getThumbIndex() {
        return thumbIndex;
    }

    public void setOnSectionSeekBarChangeListener(SectionSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float trackTop() {
        // The thumbRadius inset keeps the whole thumb inside the view when it sits at either end.
        return getPaddingTop() + this.trackInset + this.thumbRadius;
    }

    private float trackBottom() {
        return getHeight() - getPaddingBottom() - this.trackInset - this.thumbRadius;
    }

    private float positionOf(int index) {
        // With a track from 20 to 220 and number 4, index 1 lands at 20 + 200 * 1 / 4 = 70.
        return trackTop() + (trackBottom() - trackTop()) * index / this.number;
    }

    private int indexAt(float y) {
        float span = trackBottom() - trackTop();
        // Before layout, or in a view too short for the track, the span is not positive, so the
        // current index is kept and the thumb does not jump.
        if (span <= 0) {
            return this.thumbIndex;
        }
        // With a track from 20 to 220 and number 4, y = 100 gives 80 / 200 * 4 = 1.6, rounded to
        // 2; touches above or below the track clamp to 0 or number.
        int index = Math.round((y - trackTop()) / span * this.number);
        return Math.max(0, Math.min(index, this.number));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2.0f;
        canvas.drawLine(x, trackTop(), x, trackBottom(), this.trackPaint);
        // A non-negative progress overrides the index position, and half of thumbOffset is added
        // to the radius while the thumb is touched.
        float y = this.progress >= 0 ? this.progress : positionOf(this.thumbIndex);
        canvas.drawCircle(x, y, this.thumbRadius + this.thumbOffset / 2.0f, this.thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass the events on to its parent.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.startedDrag = true;
                this.movedDrag = false;
                this.downY = event.getY();
                this.touchedIndex = indexAt(this.downY);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops the parent from taking over the vertical drag, as a scrolling
                    // container would.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (this.thumbAnimatorSet != null) {
                    this.thumbAnimatorSet.start();
                }
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag starts only once the finger has moved more than touchSlop from the down
                // point; after that, every move snaps the thumb to the nearest index.
                if (!this.movedDrag && Math.abs(event.getY() - this.downY) > this.touchSlop) {
                    this.movedDrag = true;
                    this.isDragging = true;
                }
                if (this.isDragging) {
                    moveTo(indexAt(event.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap with no drag uses the index under the down point, not the up point, so a
                // small slip before lifting is ignored.
                moveTo(this.movedDrag ? indexAt(event.getY()) : this.touchedIndex);
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the touch but leaves the thumb wherever the last move put it.
                endTouch();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int index) {
        // Skips a negative index, such as a step backward from 0, and an unchanged index, so the
        // listener is not called for nothing.
        if (index < 0 || index == this.thumbIndex) {
            return;
        }
        setThumbIndex(index);
        if (this.listener != null) {
            this.listener.onSectionChanged(this, this.identity, this.thumbIndex);
        }
    }

    private void endTouch() {
        this.isDragging = false;
        this.startedDrag = false;
        this.movedDrag = false;
        this.touchedIndex = -1;
        if (this.thumbAnimatorSet != null) {
            this.thumbAnimatorSet.cancel();
        }
        // Puts the thumb back to its normal size after the growth animation is cancelled.
        this.thumbOffset = 0;
        invalidate();
        if (this.listener != null) {
            this.listener.onStopTrackingTouch(this);
        }
    }

    /** The bar as one virtual view whose value steps up and down by one section. */
    public class SeekBarAccessibilityHelper extends AccessibilityHelper {
        private final SectionSeekBar bar;

        public SeekBarAccessibilityHelper(SectionSeekBar bar) {
            super(bar);
            this.bar = bar;
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // The whole bar is the single virtual view with id 0, so every point maps to it.
            return 0;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            virtualViewIds.add(0);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            node.setClassName(android.widget.SeekBar.class.getName());
            node.setContentDescription(String.valueOf(this.bar.thumbIndex));
            node.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
                    AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT, 0, this.bar.number, this.bar.thumbIndex));
            node.setBoundsInParent(new Rect(0, 0, this.bar.getWidth(), this.bar.getHeight()));
            // Each step action is offered only where a step is possible, so backward is absent at
            // 0 and forward is absent at number.
            if (this.bar.thumbIndex > 0) {
                node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
            }
            if (this.bar.thumbIndex < this.bar.number) {
                node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                this.bar.moveTo(this.bar.thumbIndex + 1);
            } else if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                this.bar.moveTo(this.bar.thumbIndex - 1);
            } else {
                return false;
            }
            // Refreshes the virtual node so accessibility services read the new index.
            invalidateVirtualView(0);
            return true;
        }
    }
}
