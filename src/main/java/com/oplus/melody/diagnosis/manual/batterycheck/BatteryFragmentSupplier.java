/*
 * Supplies a description string from DiagnosisBatteryFragment on demand, so the text is built only
 * when get() is called. The stored type code picks the attach description or the pressed
 * description.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import java.util.function.Supplier;

public final class BatteryFragmentSupplier implements Supplier {
    // Selects which fragment helper get() calls.
    public final int type;
    public final DiagnosisBatteryFragment fragment;

    public BatteryFragmentSupplier(DiagnosisBatteryFragment diagnosisBatteryFragment, int i) {
        this.type = i;
        this.fragment = diagnosisBatteryFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Type 0 yields the attach description; every other code yields the pressed one.
        switch (this.type) {
            case 0:
                return DiagnosisBatteryFragment.describeAttach(this.fragment);
            default:
                return DiagnosisBatteryFragment.describePressed(this.fragment);
        }
    }
}
