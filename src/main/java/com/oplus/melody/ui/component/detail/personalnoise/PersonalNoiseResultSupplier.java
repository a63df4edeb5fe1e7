/*
 * A Supplier of onCreateDialog log lines for a noise reduction dialog fragment. Kind 0 and other
 * kinds differ only in the label. The result field is read each time get is called, so the log
 * shows its value at that moment.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import java.util.function.Supplier;

public final class PersonalNoiseResultSupplier implements Supplier {
    public final PersonalizedNoiseReductionDialogFragment fragment;
    public final int kind;

    public PersonalNoiseResultSupplier(PersonalizedNoiseReductionDialogFragment personalizedNoiseReductionDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = personalizedNoiseReductionDialogFragment;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "onCreateDialog: mPersonalizedNoiseReductionResult=" + this.fragment.mPersonalizedNoiseReductionResult;
            default:
                // For example, any kind other than 0 with a result of 3 gives "onCreateDialog:
                // result:3".
                return "onCreateDialog: result:" + this.fragment.mPersonalizedNoiseReductionResult;
        }
    }
}
