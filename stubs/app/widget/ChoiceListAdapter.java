// Stands in for the COUI dialog library's ChoiceListAdapter (single or multiple choice rows with
// an optional summary), which Maven Central does not serve.
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

public class ChoiceListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checkedStates;
    /** Optional icon per row, drawn at the start of the title; 0 leaves a row without one. */
    public int[] itemIcons;

    /**
     * This stub ignores the multiple flag, so rows differ only by the layout given; the COUI
     * adapter uses the flag to pick single or multiple choice rows.
     */
    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] items, CharSequence[] summaries,
            boolean[] checkedStates, boolean multiple) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.summaries = summaries;
        this.checkedStates = checkedStates;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        if (title != null) {
            title.setText(getItem(position));
            int icon = itemIcons != null && position < itemIcons.length ? itemIcons[position] : 0;
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            if (title instanceof CheckedTextView) {
                ((CheckedTextView) title).setChecked(checkedStates != null && position < checkedStates.length
                        && checkedStates[position]);
            }
        }
        TextView summary = view.findViewById(android.R.id.text2);
        if (summary != null) {
            CharSequence text = summaries != null && position < summaries.length ? summaries[position] : null;
            summary.setText(text);
            summary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
