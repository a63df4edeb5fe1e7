package itemlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The rows of an item list. */
public class ItemListAdapter {

    /** One row: its view and the action view whose touch area the host may enlarge. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View actionView;

        public ViewHolder(View itemView, View actionView) {
            super(itemView);
            this.actionView = actionView;
        }
    }
}
