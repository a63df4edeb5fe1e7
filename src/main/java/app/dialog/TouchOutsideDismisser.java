/*
 * Touch listener that compares each touch with the dialog's content bounds, shifted by an anchor
 * offset. Touches inside pass through untouched; touches outside are copied and handed to the
 * dialog's own onTouchEvent.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class TouchOutsideDismisser implements View.OnTouchListener {

    public final Dialog dialog;

    public final int top;
    public final int left;

    public TouchOutsideDismisser(Dialog dialog, Rect anchorRect) {
        this.dialog = dialog;
        this.left = anchorRect.left;
        this.top = anchorRect.top;
        ViewConfiguration.get(this.dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View dialogView = v.findViewById(android.R.id.content);
        // Example: anchor left 100, top 50, and content at 0,0 sized 200 by 300 give a box from
        // 100 to 300 across and 50 to 350 down, so a touch at x 400 falls outside.
        RectF dialogRectF =
                new RectF(left + dialogView.getLeft(), top + dialogView.getTop(), left + dialogView.getLeft() + dialogView.getWidth(), top + dialogView.getTop() + dialogView.getHeight());
        if (dialogRectF.contains(event.getX(), event.getY())) {
            return false;
        }
        // A copy is edited so the caller's event stays unchanged, and the copy is recycled once
        // the dialog has seen it.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP)
            cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        v.performClick();
        boolean handled = this.dialog.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
        return handled;
    }
}
