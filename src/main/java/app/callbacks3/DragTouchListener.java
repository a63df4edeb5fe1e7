/*
 * Starts an ItemTouchHelper drag for one row of a draggable list preference as soon as a finger
 * touches the view this listener is attached to. The row's view holder is captured at
 * construction. The helper is read from the preference on each touch, so it can be assigned after
 * the listener is created.
 */
package app.callbacks3;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.oplus.melody.ui.widget.MelodyDraggableListPreference;

public final class DragTouchListener implements View.OnTouchListener {
    public final MelodyDraggableListPreference preference;
    public final MelodyDraggableListPreference.DragViewHolder viewHolder;

    public DragTouchListener(MelodyDraggableListPreference melodyDraggableListPreference, MelodyDraggableListPreference.DragViewHolder dragViewHolder) {
        this.preference = melodyDraggableListPreference;
        this.viewHolder = dragViewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // 0 is MotionEvent.ACTION_DOWN, so only the first press starts a drag and moves or
        // releases are ignored.
        if (motionEvent.getActionMasked() == 0) {
            final ItemTouchHelper touchHelper = this.preference.itemTouchHelper;
            RecyclerView.ViewHolder holder = this.viewHolder;
            // When the preference has no helper, the touch does nothing.
            if (touchHelper != null) {
                touchHelper.startDrag(holder);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
