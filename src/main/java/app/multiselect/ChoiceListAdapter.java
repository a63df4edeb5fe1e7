/*
 * Base list adapter over parallel arrays: entries give the rows counted by getCount and
 * entryValues give what getItem returns. A null entries array means zero rows, and a null
 * entryValues array means every item is null. Every row returns id 0. A single click dispatcher,
 * built around this adapter, is created once for subclasses to attach to row views.
 */
package app.multiselect;

import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.ui.click.ClickDispatcher;

import java.util.ArrayList;

public abstract class ChoiceListAdapter extends BaseAdapter {
    public MultiSelectDialog dialog;
    public final FragmentActivity activity;
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;
    public final CharSequence[] entrySummaries;
    /**
     * Starts empty in the constructor; subclasses read it by position.
     */
    public final ArrayList selectedValues;
    public final ClickDispatcher clickListener;
    public long lastUpdate;

    public ChoiceListAdapter(FragmentActivity activity, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] entrySummaries) {
        ArrayList list = new ArrayList();
        this.selectedValues = list;
        this.clickListener = new ClickDispatcher(6, this);
        this.activity = activity;
        this.entries = entries;
        this.entryValues = entryValues;
        this.entrySummaries = entrySummaries;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        CharSequence[] entries = this.entries;
        if (entries == null) {
            return 0;
        }
        return entries.length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        CharSequence[] entryValues = this.entryValues;
        if (entryValues == null) {
            return null;
        }
        // Assumes position is inside entryValues; an entryValues array shorter than entries throws
        // ArrayIndexOutOfBoundsException for the trailing rows.
        return entryValues[position];
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Ids never tell rows apart, so callers must use position or the item value instead.
        return 0L;
    }
}
