/*
 * Enlarges the tappable area of a popup's close button by setting a TouchDelegate on the given
 * parent. The bounds are read when run executes, so it only gives a useful area after the views
 * have been laid out.
 */
package popup;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.ViewGroupUtils;

public final class ExpandTouchAreaRunnable implements Runnable {
    public final PopupViewHolder holder;
    public final ViewGroup viewGroup;
    public final int touchPadding;

    public ExpandTouchAreaRunnable(PopupViewHolder popupViewHolder, ViewGroup viewGroup, int touchPadding) {
        this.holder = popupViewHolder;
        this.viewGroup = viewGroup;
        this.touchPadding = touchPadding;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        PopupViewHolder popupViewHolder = this.holder;
        // getDescendantRect puts closeView's bounds into viewGroup's coordinates, which is the
        // space the delegate on viewGroup works in, so viewGroup must be an ancestor of closeView.
        ViewGroupUtils.getDescendantRect(this.viewGroup, popupViewHolder.closeView, rect);
        int padding = this.touchPadding;
        // Grow the close button's hit area by the padding on every side
        rect.inset(-padding, -padding);
        // This replaces any delegate already set on viewGroup. For example, a button at
        // (100,20)-(140,60) with padding 12 gets the area (88,8)-(152,72).
        this.viewGroup.setTouchDelegate(new TouchDelegate(rect, popupViewHolder.closeView));
    }
}
