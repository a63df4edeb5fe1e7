/*
 * Base RecyclerView adapter over a raw list that hands each position to ItemViewHolder through the
 * subclass's bindItem.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public ArrayList items = null;

    public abstract void bindItem(ItemViewHolder itemViewHolder, T t, int i);

    public BaseListAdapter() {
        setHasStableIds(false);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        // A null list or an out-of-range position passes null as the item instead of throwing, so
        // bindItem must accept null.
        bindItem(itemViewHolder, (this.items == null || this.items.size() <= i || i < 0) ? null : (T) this.items.get(i), i);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
