/*
 * Row holder for BaseListAdapter that caches child-view lookups by id and registers itself as the
 * row's click and long-click listener.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Null when the holder is built from the view-only constructor; both click handlers check it
     * first.
     */
    public final BaseListAdapter clickListener;
    public final SparseArray<View> views;

    /**
     * Inflates layoutId into the parent without attaching it; the whole row is the click and
     * long-click target.
     */
    public ItemViewHolder(ViewGroup viewGroup, int layoutId, int viewType, BaseListAdapter baseListAdapter) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
        this.views = new SparseArray<>();
        this.clickListener = baseListAdapter;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    /**
     * Wraps an already-inflated view with no adapter, leaving clickListener null.
     */
    public ItemViewHolder(int viewType, View view) {
        super(view);
        this.views = new SparseArray<>();
        this.clickListener = null;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    /**
     * Looks a child up once and caches it by id, so later calls return the cached view. A null
     * result is stored as well, but because get also returns null for it, the search is repeated
     * on the next call.
     */
    public final <T extends View> T findView(int id) {
        View view = this.views.get(id);
        if (view == null) {
            View findViewById = this.itemView.findViewById(id);
            this.views.put(id, findViewById);
            return (T) findViewById;
        }
        return (T) view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.clickListener != null) {
            getLayoutPosition();
        }
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        if (this.clickListener != null) {
            getLayoutPosition();
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
