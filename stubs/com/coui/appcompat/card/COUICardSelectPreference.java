// Stand-in for the COUI card selection preference (COUI UI library, not served; the code names it
// only by an obfuscated name): a card that lists entries and keeps the index of the one chosen.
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
    }

    /** The card's entry list; {@link #select} marks an entry chosen. */
    public static class EntryList {
        public final List<Entry> entries = new ArrayList<>();
        public int checkedIndex = -1;

        public void select(int index) {
            checkedIndex = index;
        }
    }
}
