/*
 * Runnable posted for the detecting fragment. It re-enables clicks and submits the detect info of
 * the fragment's current task. The types differ only in order: type 0 submits before setting
 * clickable, while type 1 and any other type set clickable first.
 */
package app.hearing3;

public final class DelayedTaskRunnable implements Runnable {

    public final int type;

    public final HearingEnhancementDetectingFragment fragment;

    public DelayedTaskRunnable(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int i2) {
        this.type = i2;
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
                // If submitDetectInfo throws here, clickable is never set back to true. The other
                // branches have already set it by this point.
                hearingEnhancementDetectingFragment.submitDetectInfo(hearingEnhancementDetectingFragment.currentTask);
                hearingEnhancementDetectingFragment.clickable = true;
                break;
            case 1:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment2 = this.fragment;
                hearingEnhancementDetectingFragment2.clickable = true;
                hearingEnhancementDetectingFragment2.submitDetectInfo(hearingEnhancementDetectingFragment2.currentTask);
                break;
            default:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment3 = this.fragment;
                hearingEnhancementDetectingFragment3.clickable = true;
                hearingEnhancementDetectingFragment3.submitDetectInfo(hearingEnhancementDetectingFragment3.currentTask);
                break;
        }
    }
}
