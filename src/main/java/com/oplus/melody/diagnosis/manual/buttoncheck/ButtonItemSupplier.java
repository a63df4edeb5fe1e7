/*
 * Builds a start-related log message for a DiagnosisRequest when get() is called. The message
 * comes from BoxButtonItem, BoxCoverItem or BoxLightItem, chosen by the type code given at
 * construction.
 */
package com.oplus.melody.diagnosis.manual.buttoncheck;

import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverItem;
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;

import java.util.function.Supplier;

import app.diagnosis.DiagnosisRequest;

public final class ButtonItemSupplier implements Supplier {
    // Selects which item builds the log message.
    public final int type;
    public final DiagnosisRequest diagnosisRequest;

    public ButtonItemSupplier(DiagnosisRequest diagnosisRequest, int i) {
        this.type = i;
        this.diagnosisRequest = diagnosisRequest;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int i = this.type;
        DiagnosisRequest diagnosisRequest = this.diagnosisRequest;
        // 0 gives the button start info and 1 gives the cover enable preparation text. Any other
        // code gives the light check view info, so a code that is not recognised still produces a
        // box light message.
        switch (i) {
            case 0:
                return BoxButtonItem.describeStartInfo(diagnosisRequest);
            case 1:
                return BoxCoverItem.describePrepareEnableBoxCover(diagnosisRequest);
            default:
                return BoxLightItem.buildStartCheckViewInfoLog(diagnosisRequest);
        }
    }
}
