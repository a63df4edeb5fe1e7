/*
 * Multi-select dialog holding two value sets: selectedValues is what the adapter shows as checked,
 * and pendingValues is a working copy. The constructor picks the builder style from a feature
 * check and defaults to choose mode 1, minimum 1 and a limit of 4 values. applyChanges copies the
 * pending set into the selected set and pushes it to the adapter, then dismisses the owning
 * fragment. getSelectedValues trims the selection to the limit and copies it back into the pending
 * set.
 */
package app.multiselect;

import androidx.fragment.app.FragmentActivity;

import app.adapter.MidEndView;

import app.noise.init.SupportUtils;

import androidx.collection.ArraySet;

import com.oplus.melody.common.util.LogUtil2;

public final class MultiSelectDialog extends BaseMultiSelectDialog {
    public final ArraySet selectedValues;
    public final ArraySet pendingValues;
    public MultiSelectAdapter adapter;
    public int chooseMode;
    public int minimumChooseCount;
    public MultiSelectDialogFragment.CancelCallback callback;
    public int maxVisibleCount;
    public boolean dismissed;

    public MultiSelectDialog(FragmentActivity activity) {
        super(activity);
        this.positiveListener = null;
        this.negativeListener = null;
        this.activity = activity;
        SupportUtils.getInstance().getClass();
        // The feature check only selects which style resource the builder is created with.
        if (SupportUtils.supportsFeatureFlag(activity)) {
            this.alertBuilder = new MidEndView(activity, 2131886408);
        } else {
            this.alertBuilder = new MidEndView(activity, 2131886405);
        }
        this.selectedValues = new ArraySet(0);
        this.pendingValues = new ArraySet(0);
        this.chooseMode = 1;
        this.minimumChooseCount = 1;
        this.maxVisibleCount = 4;
    }

    @Override // app.multiselect.BaseMultiSelectDialog
    public final void applyChanges() {
        this.summary = this.summary;
        androidx.appcompat.app.AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.setMessage(this.summary);
        }
        ArraySet pending = this.pendingValues;
        ArraySet selected = this.selectedValues;
        // A null or empty pending set keeps the current selection as it is.
        if (pending != null && pending.size() > 0) {
            selected.clear();
            selected.addAll(pending);
        }
        MultiSelectAdapter multiSelectAdapter = this.adapter;
        if (multiSelectAdapter != null) {
            // The adapter now refers to the live selected set, so later edits to that set appear
            // at the next redraw.
            multiSelectAdapter.checkedValues = selected;
            multiSelectAdapter.notifyDataSetChanged();
        }
        // The fragment is dismissed only while it is still added to its activity.
        MultiSelectDialogFragment.CancelCallback cancelCallback = this.callback;
        if (cancelCallback != null) {
            LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onCreateDialog onCancel: start dismiss...");
            MultiSelectDialogFragment fragment = cancelCallback.fragment;
            if (fragment.isAdded()) {
                LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onCancel: is Added, start dismiss ...");
                fragment.dismiss();
            }
        }
    }

    /**
     * Returns the pendingValues field itself, not a copy. When more than maxVisibleCount values
     * are selected, the entry picked by the adapter is first removed from selectedValues itself.
     * For example, with the default limit 4 and five values, at most one value is dropped. The
     * adapter must already exist, so show() has to have run.
     */
    public final ArraySet getSelectedValues() {
        ArraySet pending = this.pendingValues;
        pending.clear();
        ArraySet selected = this.selectedValues;
        if (selected != null && selected.size() > this.maxVisibleCount) {
            CharSequence selectedEntry = this.adapter.findSelectedEntry();
            if (selectedEntry != null) {
                selected.remove(selectedEntry.toString());
            }
        }
        pending.addAll(selected);
        return pending;
    }
}
