/*
 * Builds a log message from three strings only when get is called, with kind choosing the format.
 * Kind 0 defers to DiagnosisUpgradeFragment.describeFirmwareVersionFound, and kind 1 forms an
 * ignore notice. Any other kind lists the three values tagged B, L and R.
 */
package com.oplus.melody.diagnosis.manual.upgrade;

import java.util.function.Supplier;

public final class UpgradeMessageSupplier implements Supplier {

    public final int kind;

    public final String first;

    public final String second;

    public final String third;

    public UpgradeMessageSupplier(String first, String second, String third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DiagnosisUpgradeFragment.describeFirmwareVersionFound(this.first, this.second, this.third);
            case 1:
                // Fields fill the slots in order, for example first "a", second "b", third "c"
                // gives "a mConnectedFuture.ignore because b from c".
                return this.first + " mConnectedFuture.ignore because " + this.second + " from " + this.third;
            default:
                return "setAllVersions B:" + this.first + " L:" + this.second + " R:" + this.third;
        }
    }
}
