// Stand-in for the COUI widget COUIPercentWidthRecyclerView (COUI UI library, not served): a plain RecyclerView.
package com.coui.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class COUIPercentWidthRecyclerView extends RecyclerView {
    private boolean enablePointerDownAction = true;
    /** Whether the list is laid out as one pane of a parent-child (two-pane) screen. */
    private boolean parentChildHierarchy;

    public COUIPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public COUIPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a second finger going down is passed on to the list. */
    public void setEnablePointerDownAction(boolean enable) {
        enablePointerDownAction = enable;
    }

    public void setIsParentChildHierarchy(boolean parentChild) {
        if (parentChildHierarchy != parentChild) {
            parentChildHierarchy = parentChild;
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enablePointerDownAction && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
