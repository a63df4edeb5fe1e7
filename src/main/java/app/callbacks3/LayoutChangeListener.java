/*
 * Reacts to a view's layout changes by setting an app-bar divider's alpha from the scroll view's
 * scroll position minus the new top edge.
 */
package app.callbacks3;

import android.view.View;

/**
 * kind 0 expects target to be an AppBarDividerController. A mismatch throws ClassCastException.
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
        // Kinds other than 0 match no case and do nothing.
        switch (this.kind) {
            case 0:
                AppBarDividerController appBarDividerController = (AppBarDividerController) obj;
                // The offset is scrollY minus the new top. For example, scrollY 300 and top 120
                // pass 180 to updateDividerAlpha.
                appBarDividerController.updateDividerAlpha(appBarDividerController.getScrollView().getScrollY() - top);
                return;
        }
    }
}
