/*
 * Draws multi-select rows and tracks which row positions are checked. getView marks a row checked
 * when its label is in checkedValues, and adds or removes that position in selectedIndices. That
 * set therefore reflects only rows that have been bound so far. findSelectedEntry combines that
 * set with selectedValues and entries to pick one row, then returns that row's entryValue; the
 * dialog removes it when too many values are chosen.
 */
package app.multiselect;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.coui.appcompat.checkbox.COUICheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.collection.ArraySet;

public final class MultiSelectAdapter extends ChoiceListAdapter {
    /**
     * Filled and emptied only as getView binds rows, keyed by position.
     */
    public final ArraySet selectedIndices;
    public ArraySet checkedValues;

    public static final class ItemViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public COUICheckBox checkBox;
        public ImageView iconView;
    }

    public MultiSelectAdapter(FragmentActivity activity, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] entrySummaries, ArraySet checkedValues) {
        super(activity, entries, entryValues, entrySummaries);
        this.selectedIndices = new ArraySet(0);
        this.checkedValues = checkedValues;
    }

    /**
     * First scans selectedValues from index 1, skipping index 0, for a value that appears in
     * entries. When one matches, it takes the first index from selectedIndices that differs from
     * the match. Otherwise it takes the smallest index. For example, with entries [A, B, C],
     * selectedValues [X, B] and selectedIndices {1, 2}, B matches at 1, so index 2 is chosen and
     * entryValues[2] is returned.
     */
    public final CharSequence findSelectedEntry() {
        int matchIndex;
        CharSequence[] entries = this.entries;
        List entryList = Arrays.asList(entries);
        int index = 1;
        while (true) {
            if (index >= this.selectedValues.size()) {
                matchIndex = -1;
                break;
            }
            matchIndex = entryList.indexOf((String) this.selectedValues.get(index));
            if (matchIndex >= 0) {
                break;
            }
            index++;
        }
        Integer position;
        ArraySet indices = this.selectedIndices;
        if (matchIndex >= 0) {
            // Take the first selected index that differs from the matched one.
            java.util.Iterator it = indices.iterator();
            // Starting at 0 means an empty index set yields entryValues[0]. If every index equals
            // matchIndex, the loop ends on matchIndex itself.
            position = 0;
            do {
                if (!it.hasNext()) {
                    break;
                }
                position = (Integer) it.next();
            } while (position == null || position.intValue() == matchIndex);
        } else {
            // Take the smallest selected index.
            java.util.Iterator it2 = indices.iterator();
            position = null;
            while (it2.hasNext()) {
                Integer candidate = (Integer) it2.next();
                if (candidate != null && (position == null || candidate.intValue() < position.intValue())) {
                    position = candidate;
                }
            }
        }
        // Reached only on the smallest-index path with no non-null indices, for example when no
        // row has been bound yet.
        if (position == null) {
            return null;
        }
        int intValue = position.intValue();
        CharSequence[] entryValues = this.entryValues;
        if (entryValues == null) {
            return null;
        }
        return entryValues[intValue];
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        View itemView;
        // View-holder pattern: a new row inflates the layout once and caches its child views in
        // the tag; a recycled row reuses them.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            itemView = LayoutInflater.from(this.activity).inflate(2131493174, null);
            itemViewHolder.titleView = (TextView) itemView.findViewById(2131297823);
            itemViewHolder.summaryView = (TextView) itemView.findViewById(2131297853);
            itemViewHolder.checkBox = (COUICheckBox) itemView.findViewById(2131297493);
            itemViewHolder.iconView = (ImageView) itemView.findViewById(2131296934);
            itemView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
            itemView = convertView;
        }
        ImageView imageView = itemViewHolder.iconView;
        if (imageView != null) {
            // The icon is hidden (GONE) on the last row and when there is only one row, and shown
            // on every other row.
            if (getCount() == 1 || position == getCount() - 1) {
                imageView.setVisibility(8);
            } else {
                imageView.setVisibility(0);
            }
        }
        CharSequence[] entryValues = this.entryValues;
        // The row's value is stored under a keyed tag, separate from the holder tag, so the single
        // shared listener set next receives a view carrying its own value.
        itemView.setTag(2131297206, entryValues == null ? null : entryValues[position]);
        itemView.setOnClickListener(this.clickListener);
        // A non-clickable checkbox lets a tap anywhere on the row reach the row's listener.
        itemViewHolder.checkBox.setClickable(false);
        CharSequence title = this.entries[position];
        itemViewHolder.titleView.setText(title);
        CharSequence[] entrySummaries = this.entrySummaries;
        int length = entrySummaries == null ? 0 : entrySummaries.length;
        // A summaries array that is null or shorter than entries hides the summary. For example,
        // with length 2, position 3 gets null and the view is set to GONE.
        CharSequence summary = (position < 0 || position >= length) ? null : entrySummaries[position];
        if (TextUtils.isEmpty(summary)) {
            itemViewHolder.summaryView.setVisibility(8);
        } else {
            itemViewHolder.summaryView.setVisibility(0);
            itemViewHolder.summaryView.setText(summary);
        }
        ArraySet checked = this.checkedValues;
        ArraySet indices = this.selectedIndices;
        // The checked state is looked up by the row's label, not by its entryValue. Each bind also
        // keeps selectedIndices in step for that position.
        if (checked == null || !checked.contains(title)) {
            itemViewHolder.checkBox.setState(0);
            indices.remove(position);
        } else {
            itemViewHolder.checkBox.setState(2);
            indices.add(position);
        }
        return itemView;
    }
}
