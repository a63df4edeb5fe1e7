package app.callbacks3;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;

import com.oplus.melody.ui.widget.MelodyDraggableListPreference;

/**
 * Starts dragging its row as soon as the handle is touched, without waiting for a long press.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final MelodyDraggableListPreference preference;
    public final MelodyDraggableListPreference.DragViewHolder viewHolder;

    public DragTouchListener(MelodyDraggableListPreference melodyDraggableListPreference, MelodyDraggableListPreference.DragViewHolder dragViewHolder) {
        this.preference = melodyDraggableListPreference;
        this.viewHolder = dragViewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) acts. Returning false lets the view keep handling the event.
        if (motionEvent.getActionMasked() == 0) {
            final u_2 touchHelper = this.preference.itemTouchHelper;
            RecyclerView.ViewHolder holder = this.viewHolder;
            // With no touch helper attached, the touch is ignored.
            if (touchHelper != null) {
                MelodyDraggableListPreference.DragCallback callback = touchHelper.m;
                RecyclerView recyclerView = touchHelper.q;
                int movementFlags = callback.e(recyclerView, holder);
                // The drag direction flags occupy bits 16-23.
                boolean dragEnabled = (u_2.d_2.a(movementFlags, recyclerView.getLayoutDirection()) & 16711680) != 0;
                if (!dragEnabled) {
                    Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                } else {
                    // The holder must be a direct child of the helper's RecyclerView, otherwise
                    // only an error is logged.
                    if (holder.itemView.getParent() == touchHelper.q) {
                        VelocityTracker velocityTracker = touchHelper.s;
                        if (velocityTracker != null) {
                            // Any previous velocity tracker is recycled before a fresh one is
                            // obtained, so velocity is measured from this touch onward.
                            velocityTracker.recycle();
                        }
                        touchHelper.s = VelocityTracker.obtain();
                        touchHelper.i = 0.0f;
                        touchHelper.h = 0.0f;
                        touchHelper.r(holder, 2);
                    } else {
                        Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                    }
                }
            }
        }
        return false;
    }
}
