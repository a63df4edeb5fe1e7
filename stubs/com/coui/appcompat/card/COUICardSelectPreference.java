// Stand-in for the COUI card selection preference (COUI UI library, not served): a card that lists
// entries and keeps the index of the one chosen; its entry list reports a new choice to a listener.
package com.coui.appcompat.card;

import android.content.Context;

import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.List;

public class COUICardSelectPreference extends Preference {
    /** Index of the chosen entry, -1 while none is chosen. */
    public int selectedIndex = -1;

    public COUICardSelectPreference(Context context) {
        super(context);
    }

    /** One entry of the card. */
    public static class Entry {
        public CharSequence title;

        public Entry(CharSequence title) {
            this.title = title;
        }
    }

    /** The card's entry list; {@link #select} marks an entry chosen and tells the listener. */
    public static class EntryList {
        public final List<Entry> entries = new ArrayList<>();
        public int checkedIndex = -1;
        public OnSelectListener listener;

        public void select(int index) {
            checkedIndex = index;
            if (listener != null) {
                listener.onSelect(index, index >= 0 && index < entries.size() ? entries.get(index) : null);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int index, Entry entry);
    }
}
