/*
 * Defers a call to one of two static DiagnosisBoxCoverFragment helpers until get() runs, and
 * returns that helper's result.
 */
package com.oplus.melody.diagnosis.manual.covercheck;

import java.util.function.Supplier;

/**
 * Shared Supplier whose behaviour is chosen by {@code index}.
 */
public final class BoxCoverStateSupplier implements Supplier {
    public final int index;
    public final DiagnosisBoxCoverFragment fragment;

    public BoxCoverStateSupplier(DiagnosisBoxCoverFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Index 0 calls updateUiRemoveOpenMessage; any other index, negatives included, calls
        // updateUiRemoveCloseMessage.
        switch (this.index) {
            case 0:
                return DiagnosisBoxCoverFragment.updateUiRemoveOpenMessage(this.fragment);
            default:
                return DiagnosisBoxCoverFragment.updateUiRemoveCloseMessage(this.fragment);
        }
    }
}
