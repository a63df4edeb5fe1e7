/*
 * Lazy log text for the detecting fragment's node search. Type 0 reports the hearing entity when a
 * detection record is created. Type 1 and any other type report minDb, maxDb and currentDb,
 * labelled as the start, end and current node for choosing the next larger or smaller node. All
 * values are read when get runs.
 */
package app.hearing3;

import java.util.function.Supplier;

public final class NodeSelectLogSupplier implements Supplier {

    public final int type;

    public final HearingEnhancementDetectingFragment fragment;

    public NodeSelectLogSupplier(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int type) {
        this.type = type;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "createDetectionRecord, mHearingEnhanceInfo = " + this.fragment.hearingEntity;
            case 1:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
                return "selectNextBiggerNode, mNodeStart: " + hearingEnhancementDetectingFragment.minDb + ", mNodeEnd: " + hearingEnhancementDetectingFragment.maxDb + ", mCurrentNode: " + hearingEnhancementDetectingFragment.currentDb;
            // This branch separates fields with semicolons where type 1 uses commas, so a log
            // search must allow both.
            default:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment2 = this.fragment;
                return "selectNextSmallerNode, mNodeStart: " + hearingEnhancementDetectingFragment2.minDb + "; mNodeEnd: " + hearingEnhancementDetectingFragment2.maxDb + "; mCurrentNode: " + hearingEnhancementDetectingFragment2.currentDb;
        }
    }
}
