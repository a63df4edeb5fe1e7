/*
 * Lazily builds one of three debug messages about HearingEnhancementDetectingFragment2, reading
 * its fields only when get is called.
 */
package app.hearing3;

import java.util.List;
import java.util.function.Supplier;

public final class DetectionLogSupplier2 implements Supplier {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DetectionLogSupplier2(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final Object get() {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        // Kind 0 reports the detection id when a record is created because the enhance info is
        // missing. Kind 1 reports the guide animation view. Any other kind reports the current
        // task on the first switch to a task.
        switch (this.kind) {
            case 0:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "onEnhanceDataMapChanged mHearingEnhanceInfo is null, createDetectionRecord, mDetectionId: " + hearingEnhancementDetectingFragmentV2.detectionId;
            case 1:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "playSeekBarGuide, mGuideView = " + hearingEnhancementDetectingFragmentV2.animationView;
            default:
                List<Integer> list3 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "switchToNextTask firstTime, start call mCurrentTaskInfo = " + hearingEnhancementDetectingFragmentV2.currentTask;
        }
    }
}
