package app.callbacks3;

import android.view.View;

import com.coui.appcompat.edittext.COUIInputView;

/**
 * kind 0 expects target to be an AppBarDividerController, and any other value expects a
 * COUIInputView. A mismatch throws ClassCastException.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                AppBarDividerController appBarDividerController = (AppBarDividerController) obj;
                // The alpha input is the scroll offset minus the new top, for example scrollY 40
                // and top 16 give 24.
                appBarDividerController.updateDividerAlpha(appBarDividerController.mScrollView.getScrollY() - top);
                return;
            default:
                COUIInputView cOUIInputView = (COUIInputView) obj;
                int i = COUIInputView.L;
                // Refresh only when the width changed
                if (oldRight - oldLeft != right - left) {
                    cOUIInputView.m(true);
                }
                return;
        }
    }
}
