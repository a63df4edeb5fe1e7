package app.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a per-holder cache of child views by id, so repeated binds skip findViewById.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final BaseListAdapter clickListener;
    public final SparseArray<View> views;

    /**
     * Inflates layout i into the parent without attaching it; the whole row is the click and
     * long-click target.
     */
    public ItemViewHolder(ViewGroup viewGroup, int i, int i2, BaseListAdapter baseListAdapter) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false));
        this.views = new SparseArray<>();
        this.clickListener = baseListAdapter;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    /**
     * Wraps an existing view with no adapter, so clicks and long clicks do nothing.
     */
    public ItemViewHolder(int i, View view) {
        super(view);
        this.views = new SparseArray<>();
        this.clickListener = null;
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    public final <T extends View> T findView(int i) {
        View view = this.views.get(i);
        if (view == null) {
            View findViewById = this.itemView.findViewById(i);
            this.views.put(i, findViewById);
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
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
