/*
 * Holds a detection result and report and builds a completion log line when get() is called. The
 * line comes from BoxButtonItem, EarMicItem or EarWearControlItem, depending on the type code set
 * at construction.
 */
package com.oplus.melody.diagnosis.manual.buttoncheck;

import com.oplus.melody.diagnosis.manual.miccheck.EarMicItem;
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlItem;

import java.util.function.Supplier;

import app.data.model.DiagnosisReport;

public final class DetectResultSupplier implements Supplier {
    // Selects which item builds the log message.
    public final int type;
    public final DiagnosisReport diagnosisReport;
    public final int result;

    public DetectResultSupplier(int result, DiagnosisReport diagnosisReport, int type) {
        this.type = type;
        this.result = result;
        this.diagnosisReport = diagnosisReport;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Type 0 is the button item and 1 is the mic item; every other value falls to the wear
        // control item. Result and report are passed unchanged to whichever describer runs.
        switch (this.type) {
            case 0:
                return BoxButtonItem.describeDetectComplete(this.result, this.diagnosisReport);
            case 1:
                return EarMicItem.logDetectComplete(this.result, this.diagnosisReport);
            default:
                return EarWearControlItem.describeDetectComplete(this.result, this.diagnosisReport);
        }
    }
}
