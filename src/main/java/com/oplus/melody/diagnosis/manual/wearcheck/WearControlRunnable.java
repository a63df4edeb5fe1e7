/*
 * Wraps a DiagnosisWearControlFragment and an integer selector so that one of two of the
 * fragment's static prompt methods can run later as a Runnable. The selector is fixed at
 * construction and read on every run.
 */
package com.oplus.melody.diagnosis.manual.wearcheck;

public final class WearControlRunnable implements Runnable {
    public final int action;
    public final DiagnosisWearControlFragment fragment;

    public WearControlRunnable(DiagnosisWearControlFragment diagnosisWearControlFragment, int action) {
        this.action = action;
        this.fragment = diagnosisWearControlFragment;
    }

    @Override
    public final void run() {
        int action = this.action;
        DiagnosisWearControlFragment diagnosisWearControlFragment = this.fragment;
        // Selector 0 calls showLwPrompt. Any other value calls showNextDetectionPrompt and returns
        // early.
        switch (action) {
            default: {
                DiagnosisWearControlFragment.showNextDetectionPrompt(diagnosisWearControlFragment);
                return;
            }
            // action 0 leaves the switch and runs the call below
            case 0: 
        }
        DiagnosisWearControlFragment.showLwPrompt(diagnosisWearControlFragment);
    }
}
