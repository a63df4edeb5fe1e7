/*
 * Supplies a lazily built message for a diagnosis request and its error, choosing the formatter by
 * type code. Codes 0 and 1 use the audio fragment's enable and destroy results, 2 and 3 the
 * battery fragment's enable and stop errors, and 4 the box cover start result. Any other code uses
 * the box light stop result.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment;

import app.diagnosis.DiagnosisRequest;

import java.util.function.Supplier;

public final class ErrorResultSupplier implements Supplier {
    public final int type;
    public final DiagnosisRequest request;
    public final Throwable error;

    /**
     * The type is the last argument but is stored first. The request and error are kept as given,
     * null included.
     */
    public ErrorResultSupplier(DiagnosisRequest diagnosisRequest, Throwable th, int i) {
        this.type = i;
        this.request = diagnosisRequest;
        this.error = th;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisRequest diagnosisRequest = this.request;
        Throwable th = this.error;
        // The switch runs on every get, so each formatter sees the request as it is at that
        // moment, not as it was at construction.
        switch (i) {
            case 0:
                return DiagnosisAudioFragment.describeEarAudioEnableResult(diagnosisRequest, th);
            case 1:
                return DiagnosisAudioFragment.describeDestroyResult(diagnosisRequest, th);
            case 2:
                return DiagnosisBatteryFragment.describeEnableOnResultError(diagnosisRequest, th);
            case 3:
                return DiagnosisBatteryFragment.describeStopError(diagnosisRequest, th);
            case 4:
                return DiagnosisBoxCoverFragment.describeStartDetectResult(diagnosisRequest, th);
            default:
                return DiagnosisBoxLightFragment.describeStopDetectResult(diagnosisRequest, th);
        }
    }
}
