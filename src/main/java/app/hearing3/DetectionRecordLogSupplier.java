/*
 * Lazily builds a debug message about the detection record of
 * HearingEnhancementDetectingFragment2. Kind 0 reports the detection id when the enhance info is
 * missing, and any other kind reports the current hearingEntity.
 */
package app.hearing3;

import java.util.List;
import java.util.function.Supplier;

public final class DetectionRecordLogSupplier implements Supplier {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DetectionRecordLogSupplier(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final Object get() {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        // Fields are read when get runs, so the message reflects the fragment at log time, not
        // when the supplier was made.
        switch (this.kind) {
            case 0:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + hearingEnhancementDetectingFragmentV2.detectionId;
            default:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "createDetectionRecord, mHearingEnhanceInfo = " + hearingEnhancementDetectingFragmentV2.hearingEntity;
        }
    }
}
