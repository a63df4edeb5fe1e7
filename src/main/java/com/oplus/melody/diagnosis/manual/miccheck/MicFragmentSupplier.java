/*
 * Supplies log text about a DiagnosisMicFragment, built from the fragment when get runs. Kind 0
 * describes a positive click, and any other kind gives the next ear-mic log state.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import java.util.function.Supplier;

public final class MicFragmentSupplier implements Supplier {
    public final int switching_field;
    public final DiagnosisMicFragment value;

    public MicFragmentSupplier(DiagnosisMicFragment diagnosisMicFragment, int type) {
        this.switching_field = type;
        this.value = diagnosisMicFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.switching_field) {
            case 0:
                return DiagnosisMicFragment.describePositiveClick(this.value);
            default:
                return DiagnosisMicFragment.getNextEarMicLogState(this.value);
        }
    }
}
