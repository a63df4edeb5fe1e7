/*
 * A LiveData-style Observer that updates a personalized-noise dialog fragment, with the kind
 * choosing which fragment type it casts to. Kind 0 takes an EarStatusDTO and stores whether both
 * earbuds are in the ear on the exist dialog. Kind 1 and every other kind take an Integer state
 * and close their dialog for any value except 2. Each instance must be built with a fragment of
 * the type its kind casts to.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public final class PersonalNoiseDialogObserver implements Observer {
    public final AppCompatDialogFragment fragment;
    public final int kind;

    public PersonalNoiseDialogObserver(AppCompatDialogFragment dialogFragment, int kind) {
        this.kind = kind;
        this.fragment = dialogFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                EarStatusDTO earStatusDTO = (EarStatusDTO) value;
                PersonalizedNoiseExistDialogFragment personalizedNoiseExistDialogFragment = (PersonalizedNoiseExistDialogFragment) this.fragment;
                // A null status is logged and ignored, so mBothInEar keeps its last value.
                if (earStatusDTO == null) {
                    LogUtil2.warn("PersonalizedNoiseExistDialogFragment", "PersonalNoiseItem: earStatusDTO is null");
                    return;
                } else {
                    personalizedNoiseExistDialogFragment.mBothInEar = earStatusDTO.bothInEar();
                    // The fragment is handed to the supplier so the log line can report its
                    // current state.
                    LogUtil2.debug("PersonalizedNoiseExistDialogFragment", new SwitchSupplier(8, personalizedNoiseExistDialogFragment));
                    return;
                }
            case 1:
                Integer num = (Integer) value;
                PersonalizedNoiseReductionDialogFragment personalizedNoiseReductionDialogFragment = (PersonalizedNoiseReductionDialogFragment) this.fragment;
                // State 2 leaves the dialog open; any other value, such as 0 or 1, closes it. A
                // null value throws NullPointerException when it is unboxed.
                if (num.intValue() == 2) {
                    return;
                }
                androidx.appcompat.app.AppCompatDialog dialog = personalizedNoiseReductionDialogFragment.mDialog;
                // If the fragment's dialog has not been created, nothing is dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                Integer num2 = (Integer) value;
                if (num2.intValue() == 2) {
                    return;
                }
                ((PersonalNoiseStateDialogFragment) this.fragment).dismiss();
                return;
        }
    }
}
