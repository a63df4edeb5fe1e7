package com.oplus.melody.diagnosis.manual.batterycheck;

import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;

import java.util.function.Supplier;

import app.data.model.DiagnosisReport;

/**
 * Constructor order is (result, report, type). EarBatteryItem passes type 0, and any other type
 * uses BoxLightItem's formatter.
 */
public final class DetectCompleteLogSupplier implements Supplier {
    // Selects which item builds the log message.
    public final int type;
    public final DiagnosisReport diagnosisReport;
    public final int result;

    public DetectCompleteLogSupplier(int i, DiagnosisReport diagnosisReport, int i2) {
        this.type = i2;
        this.result = i;
        this.diagnosisReport = diagnosisReport;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        int i2 = this.result;
        DiagnosisReport diagnosisReport = this.diagnosisReport;
        switch (i) {
            case 0:
                return EarBatteryItem.getDetectCompleteLog(i2, diagnosisReport);
            default:
                return BoxLightItem.buildDetectCompleteLog(i2, diagnosisReport);
        }
    }
}
