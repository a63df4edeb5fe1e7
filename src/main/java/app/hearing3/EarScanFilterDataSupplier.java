/*
 * Lazily formats an ear-scan result for a debug log, with the stored EarScanResultDTO's toString
 * giving the detail.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;

import java.util.List;
import java.util.function.Supplier;

public final class EarScanFilterDataSupplier implements Supplier {
    public final int kind;
    public final EarScanResultDTO scanResult;

    public EarScanFilterDataSupplier(EarScanResultDTO earScanResultDTO, int kind) {
        this.kind = kind;
        this.scanResult = earScanResultDTO;
    }

    @Override
    public final Object get() {
        // The returned string is the same whichever kind was passed in; only the branch taken
        // differs.
        switch (this.kind) {
            case 0:
                return "getEarScanFilterData earScanResultDTO = " + this.scanResult;
            default:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "getEarScanFilterData earScanResultDTO = " + this.scanResult;
        }
    }
}
