/*
 * Wraps a DiagnosisWearControlFragment and an integer selector so that one of two of the
 * fragment's static methods can run later as a Runnable. The selector is fixed at construction and
 * read on every run.
 */
package com.oplus.melody.diagnosis.manual.wearcheck;

public final class WearControlTaskRunnable implements Runnable {
    public final int action;
    public final DiagnosisWearControlFragment fragment;

    public WearControlTaskRunnable(DiagnosisWearControlFragment diagnosisWearControlFragment, int action) {
        this.action = action;
        this.fragment = diagnosisWearControlFragment;
    }

    @Override
    public final void run() {
        int action = this.action;
        DiagnosisWearControlFragment diagnosisWearControlFragment = this.fragment;
        // Selector 0 calls finishDetection. Any other value calls showRcPrompt and returns early.
        switch (action) {
            default: {
                DiagnosisWearControlFragment.showRcPrompt(diagnosisWearControlFragment);
                return;
            }
            // action 0 leaves the switch and runs the call below
            case 0: 
        }
        DiagnosisWearControlFragment.finishDetection(diagnosisWearControlFragment);
    }
}
