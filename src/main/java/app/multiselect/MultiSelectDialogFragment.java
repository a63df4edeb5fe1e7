package app.multiselect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.control.DialogClickListener;

import app.dispatch.MultiActionListener;

import app.dispatch4.NegativeDialogClickListener;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.IntentExtras;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.control.dialog.MultiSelectVO;

import device.control.preference.DeviceControlPreferenceUtils;

import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that builds and configures a MultiSelectDialog from a parcelable MultiSelectVO.
 * onCreateDialog reloads the VO from a saved bundle if there is one. It then seeds the dialog's
 * pending and selected sets from the chosen values, and sets the summary from the chosen count,
 * plus the arrays, title, listeners, limit and minimum. onSaveInstanceState writes the dialog's
 * trimmed selection back into the VO and saves it under the same key. Without a saved bundle,
 * multiSelectVO must be set before onCreateDialog runs.
 */
public class MultiSelectDialogFragment extends AppCompatDialogFragment {
    public MultiSelectVO multiSelectVO;
    public MultiSelectDialog dialog;

    // Lets the dialog dismiss this fragment when it is cancelled.
    public static final class CancelCallback {
        public final MultiSelectDialogFragment fragment;

        public CancelCallback(MultiSelectDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The no-argument constructor is the one the fragment framework uses when it recreates the
     * fragment; state then returns through the bundle.
     */
    public MultiSelectDialogFragment() {
    }

    /**
     * Returns null instead of an empty array for a list that AppContext.isEmpty reports as empty;
     * the adapters treat a null entries array as zero rows.
     */
    public static CharSequence[] toCharSequenceArray(List list) {
        if (AppContext.isEmpty(list)) {
            return null;
        }
        return (CharSequence[]) list.toArray(new CharSequence[list.size()]);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onCreateDialog: ");
        if (bundle != null) {
            this.multiSelectVO = IntentExtras.getParcelable(bundle, "multi_select_data", MultiSelectVO.class);
            LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onCreateDialog: savedInstanceState != null");
        }
        MultiSelectDialog multiSelectDialog = new MultiSelectDialog(requireActivity());
        this.dialog = multiSelectDialog;
        multiSelectDialog.callback = new CancelCallback(this);
        List chooseValueList = this.multiSelectVO.getChooseValueList();
        if (chooseValueList == null) {
            chooseValueList = Collections.EMPTY_LIST;
        }
        // Wrapping the list in an ArraySet drops duplicate values.
        ArraySet chosenValues = new ArraySet(chooseValueList);
        MultiSelectDialog currentDialog = this.dialog;
        // Both sets start with the same values, so applyChanges before any edit leaves the
        // selection as it was.
        ArraySet pending = currentDialog.pendingValues;
        pending.clear();
        pending.addAll(chosenValues);
        ArraySet selected = currentDialog.selectedValues;
        selected.clear();
        selected.addAll(chosenValues);
        MultiSelectAdapter multiSelectAdapter = currentDialog.adapter;
        // A newly created MultiSelectDialog has no adapter until show() runs, so this branch is
        // skipped on the first build.
        if (multiSelectAdapter != null) {
            multiSelectAdapter.checkedValues = selected;
            multiSelectAdapter.notifyDataSetChanged();
        }
        BaseMultiSelectDialog baseMultiSelectDialog = this.dialog;
        // The count uses the raw list size, before duplicates are removed; a list [a, a, b] counts
        // 3 while the sets hold 2.
        String countDescriptionByType = DeviceControlPreferenceUtils.getCountDescriptionByType(getContext(), chooseValueList.size(), this.multiSelectVO.getAction());
        this.multiSelectVO.isCacheTips();
        baseMultiSelectDialog.summary = countDescriptionByType;
        androidx.appcompat.app.AlertDialog alertDialog = baseMultiSelectDialog.alertDialog;
        if (alertDialog != null) {
            alertDialog.setMessage(countDescriptionByType);
        }
        this.dialog.entries = toCharSequenceArray(this.multiSelectVO.getEntries());
        this.dialog.entryValues = toCharSequenceArray(this.multiSelectVO.getEntryValues());
        this.dialog.entrySummaries = toCharSequenceArray(this.multiSelectVO.getEntrySummaries());
        // Read by show() when it sets the title; 0 leaves the title unset.
        this.dialog.titleResId = this.multiSelectVO.getTitleResId();
        BaseMultiSelectDialog positiveDialog = this.dialog;
        this.multiSelectVO.getPositiveResId();
        positiveDialog.getClass();
        positiveDialog.positiveListener = new NegativeDialogClickListener(2, positiveDialog);
        BaseMultiSelectDialog negativeDialog = this.dialog;
        this.multiSelectVO.getNegativeResId();
        negativeDialog.getClass();
        negativeDialog.negativeListener = new DialogClickListener(1, negativeDialog);
        MultiSelectDialog configuredDialog = this.dialog;
        configuredDialog.listener = new MultiActionListener(2, this);
        int chooseMode = this.multiSelectVO.getChooseMode();
        configuredDialog.chooseMode = chooseMode;
        // Choose mode 2 limits the saved selection to 2 values, and every other mode limits it to
        // 4; getSelectedValues applies this limit.
        if (chooseMode == 2) {
            configuredDialog.maxVisibleCount = 2;
        } else {
            configuredDialog.maxVisibleCount = 4;
        }
        this.dialog.minimumChooseCount = this.multiSelectVO.getMinimumChooseCount();
        // Applies to this outer dialog; show() sets the same flag on the alert it creates.
        this.dialog.setCanceledOnTouchOutside(true);
        return this.dialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onDismiss: ");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        LogUtil2.log("MultiSelectListPreferenceDialogFragment", "onSaveInstanceState: ");
        // Requires a dialog that has been shown. The call may remove one value from the dialog's
        // own selection when it is over the limit, and the result is copied into a new list before
        // it goes into the VO.
        ArraySet selectedValues = this.dialog.getSelectedValues();
        if (selectedValues != null) {
            ArrayList list = new ArrayList();
            list.addAll(selectedValues);
            this.multiSelectVO.setChooseValueList(list);
        }
        // Uses the same key that onCreateDialog reads when restoring.
        bundle.putParcelable("multi_select_data", this.multiSelectVO);
    }

    public MultiSelectDialogFragment(int ignored) {
    }
}
