package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverItem;
import com.oplus.melody.diagnosis.manual.volumecheck.EarVolumeItem;

import java.util.function.Supplier;

import app.data.model.DiagnosisReport;

/**
 * Type 0 gives ear audio text, 1 gives box cover text, and any other value gives ear volume text.
 */
public final class DetectCompleteSupplier implements Supplier {
    public final DiagnosisReport report;
    public final int result;
    public final int type;

    /**
     * Result comes first and type last. EarAudioItem passes 0 for its own text.
     */
    public DetectCompleteSupplier(int i, DiagnosisReport diagnosisReport, int i2) {
        this.type = i2;
        this.report = diagnosisReport;
        this.result = i;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisReport diagnosisReport = this.report;
        int i2 = this.result;
        switch (i) {
            case 0:
                return EarAudioItem.describeEventComplete(i2, diagnosisReport);
            case 1:
                return BoxCoverItem.describeEventComplete(i2, diagnosisReport);
            default:
                return EarVolumeItem.describeCompleteResult(i2, diagnosisReport);
        }
    }
}
