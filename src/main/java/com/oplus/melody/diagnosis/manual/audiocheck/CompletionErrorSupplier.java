/*
 * Lazily formats a diagnosis request and its error into a message for a Supplier consumer, with
 * the type code choosing which diagnosis screen's formatter runs. It covers the audio, box button,
 * box cover, box light and mic checks. The request and error stay unchanged from construction
 * until get.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment$onAttach$1;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment$onAttach$1;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;

import app.diagnosis.DiagnosisRequest;

import java.util.function.Supplier;

public final class CompletionErrorSupplier implements Supplier {
    public final int type;
    public final DiagnosisRequest request;
    public final Throwable error;

    public CompletionErrorSupplier(DiagnosisRequest diagnosisRequest, Throwable th, int i) {
        this.type = i;
        this.request = diagnosisRequest;
        this.error = th;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisRequest diagnosisRequest = this.request;
        Throwable th = this.error;
        // Codes 0 and 3 use the onAttach helper classes of the audio and box cover fragments. Code
        // 1 uses the box button fragment, 2 the box cover fragment and 4 the box light onAttach
        // helper. Every other code, negatives included, uses the mic fragment.
        switch (i) {
            case 0:
                // Nothing is checked here, so whatever a formatter does with a null request or
                // error applies unchanged.
                return DiagnosisAudioFragment$onAttach$1.describeHandleBackPressed(diagnosisRequest, th);
            case 1:
                return DiagnosisBoxButtonFragment.describeEventCompletes(diagnosisRequest, th);
            case 2:
                return DiagnosisBoxCoverFragment.describeHandleError(diagnosisRequest, th);
            case 3:
                return DiagnosisBoxCoverFragment$onAttach$1.describeHandleBackPressed(diagnosisRequest, th);
            case 4:
                return DiagnosisBoxLightFragment$onAttach$1.describeActivityCreated(diagnosisRequest, th);
            default:
                return DiagnosisMicFragment.describeEventResult(diagnosisRequest, th);
        }
    }
}
