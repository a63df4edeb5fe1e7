/*
 * Builds log messages on demand for the detecting fragment. It reads the fragment's state when get
 * is called, not when the supplier is created. Type 0 reports the detection id; any other type
 * reports the current task.
 */
package app.hearing3;

import java.util.function.Supplier;

public final class DetectTaskLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhancementDetectingFragment fragment;

    public DetectTaskLogSupplier(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + this.fragment.detectionId;
            default:
                return "switchToNextTask firstTime, start call mCurrentTaskInfo = " + this.fragment.currentTask;
        }
    }
}
