/*
 * Keeps a coordinator view tall enough to hold a bottom sheet plus that sheet's bottom margin,
 * checking again each time the view this listener is attached to is laid out. The sheet and the
 * content height are read from the shared DialogSize on every callback, so changes there take
 * effect on the next layout pass.
 */
package com.oplus.melody.app.discovery;

import android.view.View;
import android.view.ViewGroup;

import com.oplus.melody.common.util.LogUtil;

public final class BottomMarginLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Supplies the bottom sheet view and the content height; both are read fresh on each callback,
     * not cached.
     */
    public final DialogSize dialogWrapper;

    /**
     * View whose height is grown; may be null, in which case the callback only logs.
     */
    public final View coordinator;

    public BottomMarginLayoutListener(DialogSize dialogSize, View view) {
        this.dialogWrapper = dialogSize;
        this.coordinator = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        ViewGroup.LayoutParams layoutParams = null;
        DialogSize dialogSize = this.dialogWrapper;
        View bottomSheet = dialogSize.bottomSheet;
        if (bottomSheet != null) {
            layoutParams = bottomSheet.getLayoutParams();
        }
        // A null sheet, or layout params that carry no margins, count as a zero margin, which
        // later skips the resize.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = null;
        }
        int coordinatorHeight = 0;
        int bottomMargin = marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0;
        View coordinatorView = this.coordinator;
        if (coordinatorView != null) {
            coordinatorHeight = coordinatorView.getHeight();
        }
        // Example: contentHeight 800 and bottomMargin 40 give 840, so a coordinator 820 tall is
        // set to 840, while one already 840 or taller is left alone.
        int requiredHeight = dialogSize.contentHeight + bottomMargin;
        // Kind 0 makes the supplier report the margin, the measured height and the height stored
        // in the coordinator's layout params.
        LogUtil.internal("MelodyDialogWrapperImpl", new LogMessageSupplier(coordinatorView, bottomMargin, coordinatorHeight, 0));
        // Grow the coordinator so the bottom sheet and its bottom margin both fit
        if (bottomMargin > 0 && coordinatorHeight < requiredHeight && coordinatorView != null) {
            ViewGroup.LayoutParams coordinatorParams = coordinatorView.getLayoutParams();
            // The height is written into the existing params and applied. Nothing happens when the
            // coordinator has none.
            if (coordinatorParams != null) {
                coordinatorParams.height = requiredHeight;
                coordinatorView.setLayoutParams(coordinatorParams);
            }
        }
    }
}
