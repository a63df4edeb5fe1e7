/*
 * Lazily builds one of three debug messages about a HearingEnhancementDetectingFragment2, picked
 * by kind. The text is made only when get runs, so it shows the fragment's fields at that moment
 * rather than at construction.
 */
package app.hearing3;

import java.util.List;
import java.util.function.Supplier;

public final class DetectValueLogSupplier implements Supplier {
    public final int kind;
    public final HearingEnhancementDetectingFragment2 fragment;

    public DetectValueLogSupplier(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementDetectingFragmentV2;
    }

    @Override
    public final Object get() {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2 = this.fragment;
        // Kind 0 reports the current dB value, the node index and the current task. Kind 1 reports
        // the task being resumed. Any other kind reports taskIndex beside the size of taskList.
        switch (this.kind) {
            case 0:
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "detect_value.current value = " + hearingEnhancementDetectingFragmentV2.currentDbValue + ", currentIndex = " + hearingEnhancementDetectingFragmentV2.nodeIndex + ", " + hearingEnhancementDetectingFragmentV2.currentTask;
            case 1:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "resumeDetection :" + hearingEnhancementDetectingFragmentV2.currentTask;
            default:
                List<Integer> list3 = HearingEnhancementDetectingFragment2.DETECT_NODES;
                return "click, button_next, mCurrentDetectIndex = " + hearingEnhancementDetectingFragmentV2.taskIndex + ", size = " + hearingEnhancementDetectingFragmentV2.taskList.size();
        }
    }
}
