/*
 * Defers work on a DiagnosisAudioFragment until get is called. Type 0 selects logLifeRepeat1, and
 * any other value selects describeEventResume1.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import java.util.function.Supplier;

public final class AudioFragmentSupplier implements Supplier {
    public final int type;
    public final DiagnosisAudioFragment fragment;

    public AudioFragmentSupplier(DiagnosisAudioFragment diagnosisAudioFragment, int i) {
        this.type = i;
        this.fragment = diagnosisAudioFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisAudioFragment diagnosisAudioFragment = this.fragment;
        // Each get call runs the chosen method again, so no result is cached between calls.
        switch (i) {
            case 0:
                return DiagnosisAudioFragment.logLifeRepeat1(diagnosisAudioFragment);
            default:
                return DiagnosisAudioFragment.describeEventResume1(diagnosisAudioFragment);
        }
    }
}
