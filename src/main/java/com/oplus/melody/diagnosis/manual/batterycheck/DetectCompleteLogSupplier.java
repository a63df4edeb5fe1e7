/*
 * Holds a detection result and report until get() is called, then has either EarBatteryItem or
 * BoxLightItem format the completion log line. This lets the lazy logger build the string inside
 * the supplier rather than at the call site.
 */
package com.oplus.melody.diagnosis.manual.batterycheck;

import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;

import java.util.function.Supplier;

import app.data.model.DiagnosisReport;

public final class DetectCompleteLogSupplier implements Supplier {
    // Selects which item builds the log message.
    public final int type;
    public final DiagnosisReport diagnosisReport;
    /**
     * Result code passed to onDetectComplete, copied into the log text as given.
     */
    public final int result;

    public DetectCompleteLogSupplier(int result, DiagnosisReport diagnosisReport, int type) {
        this.type = type;
        this.result = result;
        this.diagnosisReport = diagnosisReport;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int type = this.type;
        int result = this.result;
        DiagnosisReport diagnosisReport = this.diagnosisReport;
        // EarBatteryItem.onDetectComplete creates this supplier with type 0; any nonzero type uses
        // the box light formatter instead.
        switch (type) {
            case 0:
                return EarBatteryItem.getDetectCompleteLog(result, diagnosisReport);
            default:
                return BoxLightItem.buildDetectCompleteLog(result, diagnosisReport);
        }
    }
}
