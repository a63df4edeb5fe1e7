/*
 * Lazily built log text for the detecting fragment. Type 0 describes creating a detection record
 * with the current detection id, and every other type reports the task being resumed. Fields are
 * read when get runs.
 */
package app.hearing3;

import java.util.function.Supplier;

public final class DetectionLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhancementDetectingFragment fragment;

    public DetectionLogSupplier(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onEnhanceDataMapChanged mHearingEnhanceInfo is null, createDetectionRecord, mDetectionId: " + this.fragment.detectionId;
            default:
                return "resumeDetection :" + this.fragment.currentTask;
        }
    }
}
