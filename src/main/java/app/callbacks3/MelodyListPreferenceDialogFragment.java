/*
 * Shows a single-choice dialog for a COUIListPreference and writes the picked entry value back to
 * it. On first creation, onCreate copies the title, entries, values, summaries and message from
 * the preference. After recreation it reads them from the saved state bundle, and
 * onSaveInstanceState writes the same keys, so the two must stay in step. onCreateDialog builds
 * the list with the current selection checked, and onDialogClosed uses selectedIndex to choose the
 * value. Within this file selectedIndex is assigned only in onCreate, and the item click listener
 * is handed this fragment.
 */
package app.callbacks3;

import android.app.Dialog;
import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.coui.appcompat.preference.COUIListPreference;
import com.oplus.melody.R;

import app.adapter.MidEndView;
import app.dispatch4.NegativeDialogClickListener;
import app.noise.init.SupportUtils;
import app.observer.DialogDismissListener;
import app.widget.ChoiceListAdapter;

public class MelodyListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    public MidEndView dialogBuilder;
    public CharSequence dialogTitle;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public CharSequence message;
    /**
     * -1 means nothing is selected, and onCreateDialog and onDialogClosed treat any index outside
     * the arrays the same way.
     */
    public int selectedIndex = -1;
    public CharSequence[] summaries;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        COUIListPreference cOUIListPreference = (COUIListPreference) getPreference();
        this.dialogTitle = cOUIListPreference.getDialogTitle();
        this.entries = cOUIListPreference.getEntries();
        this.entryValues = cOUIListPreference.getEntryValues();
        this.summaries = cOUIListPreference.getSummaries();
        this.message = cOUIListPreference.getDialogMessage();
        // A null bundle means first creation, so the selection comes from the preference's current
        // value.
        if (bundle == null) {
            this.selectedIndex = cOUIListPreference.findIndexOfValue(cOUIListPreference.getValue());
        } else {
            this.selectedIndex = bundle.getInt("MelodyListPreferenceDialogFragment.index", -1);
            this.dialogTitle = bundle.getCharSequence("MelodyListPreferenceDialogFragment.dialogTitle");
            this.entries = bundle.getCharSequenceArray("MelodyListPreferenceDialogFragment.entries");
            this.entryValues = bundle.getCharSequenceArray("MelodyListPreferenceDialogFragment.entryValues");
            this.summaries = bundle.getCharSequenceArray("MelodyListPreferenceDialogFragment.summaries");
            this.message = bundle.getCharSequence("MelodyListPreferenceDialogFragment.message");
        }
        // This check runs after both branches, so a bundle that restored null arrays fails here
        // too.
        if (this.entries == null || this.entryValues == null) {
            throw new IllegalStateException("COUIListPreference requires an entries array and an entryValues array.");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each key must match the one read back in onCreate, or the restored field comes back null
        // or -1.
        bundle.putInt("MelodyListPreferenceDialogFragment.index", this.selectedIndex);
        bundle.putCharSequence("MelodyListPreferenceDialogFragment.dialogTitle", this.dialogTitle);
        bundle.putCharSequenceArray("MelodyListPreferenceDialogFragment.entries", this.entries);
        bundle.putCharSequenceArray("MelodyListPreferenceDialogFragment.entryValues", this.entryValues);
        bundle.putCharSequenceArray("MelodyListPreferenceDialogFragment.summaries", this.summaries);
        bundle.putCharSequence("MelodyListPreferenceDialogFragment.message", this.message);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // With no preference, the dialog closes instead of being laid out.
        if (getPreference() == null) {
            dismiss();
            return;
        }
        // dialogBuilder is null until onCreateDialog has run, hence the check.
        MidEndView dialogBuilder = this.dialogBuilder;
        if (dialogBuilder != null) {
            dialogBuilder.updateLayout();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        boolean[] checkedItems;
        int index;
        CharSequence[] entryArray = this.entries;
        // Only a valid index produces a checked array: 3 entries with index 1 give false, true,
        // false, while index -1 gives null and no row is checked.
        if (entryArray == null || (index = this.selectedIndex) < 0 || index >= entryArray.length) {
            checkedItems = null;
        } else {
            checkedItems = new boolean[entryArray.length];
            checkedItems[index] = true;
        }
        if (entryArray == null) {
            throw new IllegalStateException("onCreateDialog requires an entries array.");
        }
        ChoiceListAdapter choiceListAdapter = new ChoiceListAdapter(getContext(), R.layout.melody_theme_dialog_single_choice_listview_item, this.entries, this.summaries, checkedItems, false);
        SupportUtils.getInstance();
        // The feature flag picks one of two theme resources for the dialog builder.
        if (SupportUtils.supportsFeatureFlag(getContext())) {
            this.dialogBuilder = new MidEndView(requireContext(), 2131886408);
        } else {
            this.dialogBuilder = new MidEndView(requireContext(), 2131886405);
        }
        this.dialogBuilder.setTitle(this.dialogTitle);
        // Row taps go to this listener, which receives this fragment.
        this.dialogBuilder.setAdapter(choiceListAdapter, new NegativeDialogClickListener(1, this));
        this.dialogBuilder.setMessage(this.message);
        this.dialogBuilder.setNegativeButton(R.string.melody_common_previous, new DialogDismissListener(1));
        return this.dialogBuilder.create();
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        int index;
        CharSequence[] values;
        // Nothing is stored on a negative result, without entries, or when the index falls outside
        // entryValues, as with index 3 and 3 values.
        if (!positiveResult || this.entries == null || (index = this.selectedIndex) < 0 || index >= (values = this.entryValues).length) {
            return;
        }
        String string = values[index].toString();
        COUIListPreference cOUIListPreference = (COUIListPreference) getPreference();
        // The value is stored only when the preference's change listener accepts it.
        if (cOUIListPreference.callChangeListener(string)) {
            cOUIListPreference.setValue(string);
        }
    }
}
