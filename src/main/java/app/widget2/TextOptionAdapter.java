package app.widget2;

import app.callbacks3.NoiseReductionPanelState;
import app.ui.click.ViewClickDispatcher;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for option list adapters, holding parallel arrays of titles, values and descriptions that
 * subclasses render in getView. The title count sets the number of rows. One ViewClickDispatcher,
 * built with this adapter, is created in the constructor and shared by all rows as their click
 * listener.
 */
public abstract class TextOptionAdapter extends BaseAdapter {
    public final ViewClickDispatcher clickListener;
    public NoiseReductionPanelState changeListener;
    public final Context context;
    public final CharSequence[] descriptions;
    public final ArrayList items = new ArrayList();
    public final CharSequence[] titles;
    public final CharSequence[] values;

    public TextOptionAdapter(Context context, CharSequence[] titles, CharSequence[] values, CharSequence[] descriptions) {
        ViewClickDispatcher viewClickDispatcher;

        viewClickDispatcher = new ViewClickDispatcher(21, this);
        this.clickListener = viewClickDispatcher;
        this.context = context;
        this.titles = titles;
        this.values = values;
        this.descriptions = descriptions;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        CharSequence[] titles = this.titles;
        if (titles == null) {
            return 0;
        }
        return titles.length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        // Returns the value, not the title; with no values array every item is null.
        CharSequence[] values = this.values;
        if (values == null) {
            return null;
        }
        return values[position];
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }
}
