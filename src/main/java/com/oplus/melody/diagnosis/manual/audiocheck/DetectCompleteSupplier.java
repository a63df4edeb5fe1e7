/*
 * Defers formatting a detection-complete message, holding a result code and a report until get
 * picks the formatter by type. Type 0 uses the ear audio item, 1 the box cover item, and anything
 * else the ear volume item.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverItem;
import com.oplus.melody.diagnosis.manual.volumecheck.EarVolumeItem;

import java.util.function.Supplier;

import app.data.model.DiagnosisReport;

public final class DetectCompleteSupplier implements Supplier {
    public final DiagnosisReport report;
    public final int result;
    public final int type;

    /**
     * Result comes first and type last, so EarAudioItem passes (result, report, 0) to reach its
     * own formatter.
     */
    public DetectCompleteSupplier(int result, DiagnosisReport diagnosisReport, int type) {
        this.type = type;
        this.report = diagnosisReport;
        this.result = result;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int type = this.type;
        DiagnosisReport diagnosisReport = this.report;
        int result = this.result;
        // Every branch receives the result and the report in the same order and returns the
        // formatter's string unchanged.
        switch (type) {
            case 0:
                return EarAudioItem.describeEventComplete(result, diagnosisReport);
            case 1:
                return BoxCoverItem.describeEventComplete(result, diagnosisReport);
            default:
                return EarVolumeItem.describeCompleteResult(result, diagnosisReport);
        }
    }
}
