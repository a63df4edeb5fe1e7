/*
 * Defers building a log message about a diagnosis request and its error until get is called, so
 * the text is assembled only when a consumer asks for it. One class serves several diagnosis
 * fragments, and the type code picks which fragment's describe method formats the pair.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment;

import app.diagnosis.DiagnosisRequest;

import java.util.function.Supplier;

public final class AutoDetectCompleteSupplier implements Supplier {
    public final int type;
    public final DiagnosisRequest request;
    public final Throwable error;

    /**
     * The type code is the last constructor argument even though it is the first field. The
     * request and error are kept as given, null included.
     */
    public AutoDetectCompleteSupplier(DiagnosisRequest diagnosisRequest, Throwable th, int i) {
        this.type = i;
        this.request = diagnosisRequest;
        this.error = th;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisRequest diagnosisRequest = this.request;
        Throwable th = this.error;
        // Codes 0 and 1 go to the audio fragment, 2 and 3 go to the battery fragment, 4 goes to
        // the box button fragment and 5 goes to the box cover fragment.
        switch (i) {
            case 0:
                return DiagnosisAudioFragment.describeErrorEnableResult(diagnosisRequest, th);
            case 1:
                return DiagnosisAudioFragment.describeClickEnableResult(diagnosisRequest, th);
            case 2:
                return DiagnosisBatteryFragment.describeStartDetectError(diagnosisRequest, th);
            case 3:
                return DiagnosisBatteryFragment.describeAutoDetectError(diagnosisRequest, th);
            case 4:
                return DiagnosisBoxButtonFragment.describeStartAutoDetect(diagnosisRequest, th);
            case 5:
                return DiagnosisBoxCoverFragment.describeAutoDetectError(diagnosisRequest, th);
            default:
                // Any other code, including negatives, formats the message inline. A null request
                // or error is concatenated as the text null rather than throwing.
                return "startAutoDetect whenComplete, info: " + diagnosisRequest + ", error: " + th;
        }
    }
}
