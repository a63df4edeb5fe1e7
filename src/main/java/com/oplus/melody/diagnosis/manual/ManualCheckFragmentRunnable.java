/*
 * Carries one of two deferred actions on a ManualCheckFragment as a Runnable. Kind 0 calls
 * updateCategoryViews and every other value calls finishHostActivity; each run makes exactly one
 * call and keeps no state beyond its two final fields.
 */
package com.oplus.melody.diagnosis.manual;

// Runs one of the fragment's deferred actions; kind selects which one.
public final class ManualCheckFragmentRunnable implements Runnable {
    public final int kind;
    public final ManualCheckFragment fragment;

    public ManualCheckFragmentRunnable(ManualCheckFragment manualCheckFragment, int kind) {
        this.kind = kind;
        this.fragment = manualCheckFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ManualCheckFragment.updateCategoryViews(this.fragment);
                return;
            default:
                ManualCheckFragment.finishHostActivity(this.fragment);
                return;
        }
    }
}
