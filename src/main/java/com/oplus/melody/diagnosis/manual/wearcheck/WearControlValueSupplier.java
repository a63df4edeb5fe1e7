/*
 * Wraps a DiagnosisWearControlFragment and an integer selector so that one of two of the
 * fragment's static describe methods is evaluated only when get is called. Because Supplier is
 * used as a raw type, callers receive a plain Object.
 */
package com.oplus.melody.diagnosis.manual.wearcheck;

import java.util.function.Supplier;

public final class WearControlValueSupplier implements Supplier {
    public final int action;
    public final DiagnosisWearControlFragment fragment;

    public WearControlValueSupplier(DiagnosisWearControlFragment diagnosisWearControlFragment, int action) {
        this.action = action;
        this.fragment = diagnosisWearControlFragment;
    }

    @Override
    public final Object get() {
        int action = this.action;
        DiagnosisWearControlFragment diagnosisWearControlFragment = this.fragment;
        // Selector 0 returns describeRemovedRW. Any other value returns describeRemovedRI.
        switch (action) {
            default: {
                return DiagnosisWearControlFragment.describeRemovedRI(diagnosisWearControlFragment);
            }
            // action 0 leaves the switch and returns the value below
            case 0: 
        }
        return DiagnosisWearControlFragment.describeRemovedRW(diagnosisWearControlFragment);
    }
}
