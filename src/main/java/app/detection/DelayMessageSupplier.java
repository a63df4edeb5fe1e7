/*
 * Builds log text for EarDetection. The kind chosen at construction decides which message get()
 * returns. Kind 0 reports the configured detection delay. Every other kind reports the owner's
 * manual diagnosis id list.
 */
package app.detection;

import com.oplus.melody.common.data.DiagnosisConfigDTO;

import java.util.function.Supplier;

public final class DelayMessageSupplier implements Supplier {

    public final int kind;
    public final EarDetection owner;

    public DelayMessageSupplier(EarDetection owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The delay stays 0 when either the diagnosis config or its delay is null, so a
                // missing config gives "run. delay 0ms to detecting".
                long delay = 0;
                EarDetection earDetection = this.owner;
                DiagnosisConfigDTO diagnosisConfigDTO = earDetection.diagnosisManager.diagnosisConfig;
                if (diagnosisConfigDTO != null) {
                    Long delayDetection = diagnosisConfigDTO.getDelayDetection();
                    if (delayDetection != null) {
                        delay = delayDetection;
                    }
                }
                return "run. delay " + delay + "ms to detecting";
            default:
                EarDetection earDetection2 = this.owner;
                return "startManualDetecting, manualDiagnosisIdsList: " + earDetection2.manualIdsList;
        }
    }
}
