/*
 * A Supplier of log text whose argument type depends on the kind. Kind 0 expects a DetectTimer, 1
 * an EarphoneNoiseEvent, 2 a Throwable, and any other kind a
 * PersonalizedNoiseReductionDialogFragment. A value of the wrong type fails with
 * ClassCastException when get runs.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent;

import java.util.function.Supplier;

public final class PersonalNoiseLogSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public PersonalNoiseLogSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // mStarted is read from the timer's outer item's view model when get runs, not
                // when the supplier is built.
                return "CountDownTimer detect overtime, detect Fail, isStarted = "
                        + ((PersonalNoiseItem.DetectTimer) this.value).this$0.mViewModel.mStarted;
            case 1:
                return PersonalNoiseItem.describeNoiseEvent((EarphoneNoiseEvent) this.value);
            case 2:
                return PersonalNoiseItem.describeError((Throwable) this.value);
            default:
                return "PersonalNoiseItem: mBothInEar:"
                        + ((PersonalizedNoiseReductionDialogFragment) this.value).mBothInEar;
        }
    }
}
