/*
 * Generic RecyclerView adapter whose subclasses supply one row layout and a bindItem method.
 * onCreateViewHolder inflates getLayoutId into a LayoutViewHolder that caches child views by id.
 * onBindViewHolder passes the item at each position to bindItem. The item count follows the list
 * size, or is zero when the list is null.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class LayoutListAdapter<T> extends RecyclerView.Adapter {
    public List<T> items;

    public abstract void bindItem(LayoutViewHolder layoutViewHolder, T t, int i);

    public abstract int getLayoutId();

    /**
     * Wraps the inflated row and memoizes findViewById results per id in a SparseArray.
     */
    public static final class LayoutViewHolder extends RecyclerView.ViewHolder {
        public static final int viewType;
        public final View rootView;
        public final SparseArray<View> views;

        static {
            viewType = 0;
        }

        public LayoutViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.views = new SparseArray<>();
        }

        /**
         * A cached null cannot be told apart from a miss, so an id absent from the row is searched
         * again on every call.
         */
        public final <T extends View> T findView(int i) {
            View findViewById = this.views.get(i);
            if (findViewById == null) {
                findViewById = this.rootView.findViewById(i);
                this.views.put(i, findViewById);
            }
            return (T) findViewById;
        }
    }

    public LayoutListAdapter(List<T> list) {
        this.items = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        List<T> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder is final and creates only LayoutViewHolder
        // instances.
        LayoutViewHolder layoutViewHolder = (LayoutViewHolder) viewHolder;
        List<T> list = this.items;
        if (list != null) {
            // Positions come from getItemCount, which reads the same list, so i stays in range as
            // long as the list is not changed in between.
            bindItem(layoutViewHolder, list.get(i), i);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout whatever the view type. It is inflated without attaching,
        // so that RecyclerView can add it itself.
        return new LayoutViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false));
    }
}
