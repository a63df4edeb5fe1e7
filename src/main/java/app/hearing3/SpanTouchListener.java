/*
 * Touch listener for a TextView whose link span covers length characters from start. A press at a
 * text offset strictly inside that range calls the callback and shows the view as pressed, and
 * lifting or cancelling clears the pressed state.
 */
package app.hearing3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class SpanTouchListener implements View.OnTouchListener {
    public final int length;
    public final ResultCallback onActionInternalCallback2;
    public final TextView textView;
    public final int start;

    public SpanTouchListener(TextView textView, int start, int length, ResultCallback resultCallback) {
        this.textView = textView;
        this.start = start;
        this.length = length;
        this.onActionInternalCallback2 = resultCallback;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isTouchInSpan;
        int actionMasked = motionEvent.getActionMasked();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        TextView textView = this.textView;
        int offsetForPosition = textView.getOffsetForPosition(x, y);
        int start = this.start;
        // The flag is true when the offset is outside the open range; with start 4 and length 3,
        // only offsets 5 and 6 count as inside.
        if (offsetForPosition <= start || offsetForPosition >= start + length) {
            isTouchInSpan = true;
        } else {
            isTouchInSpan = false;
        }
        if (actionMasked != 0) {
            if (actionMasked != 1 && actionMasked != 3) {
                return false;
            }
            textView.setPressed(false);
            textView.postInvalidateDelayed(70);
            return false;
        } else if (isTouchInSpan) {
            return true;
        } else {
            ResultCallback resultCallback = this.onActionInternalCallback2;
            if (resultCallback != null) {
                resultCallback.onResult2(textView);
            }
            textView.setPressed(true);
            textView.invalidate();
            return false;
        }
    }
}
