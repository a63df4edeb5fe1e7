/*
 * Lazy log text for a HearingEnhanceDataDTO. Type 0 prints the right curve data with an ear-scan
 * label, and any other type prints the left curve data with an enhance label. The DTO is read only
 * when get runs, not at construction.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.function.Supplier;

public final class EnhanceCurveLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhanceDataDTO dataDTO;

    public EnhanceCurveLogSupplier(HearingEnhanceDataDTO hearingEnhanceDataDTO, int type) {
        this.type = type;
        this.dataDTO = hearingEnhanceDataDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onEarScanDataMapChanged right--->" + this.dataDTO.getFrequencyRightCurveData();
            default:
                return "onEnhanceDataMapChanged left--->" + this.dataDTO.getFrequencyLeftCurveData();
        }
    }
}
