/*
 * Supplies log text for a HearingEnhanceDataDTO on demand. Type 0 prints the left curve data under
 * an ear-scan label, and any other type prints the right curve data under an enhance label. The
 * DTO is read only when get is called.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.function.Supplier;

public final class EarScanCurveLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhanceDataDTO dataDTO;

    public EarScanCurveLogSupplier(HearingEnhanceDataDTO hearingEnhanceDataDTO, int i2) {
        this.type = i2;
        this.dataDTO = hearingEnhanceDataDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onEarScanDataMapChanged left--->" + this.dataDTO.getFrequencyLeftCurveData();
            default:
                return "onEnhanceDataMapChanged right--->" + this.dataDTO.getFrequencyRightCurveData();
        }
    }
}
