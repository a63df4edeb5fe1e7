/*
 * Timer tick for HearingEnhancementDetectingFragment that counts ticks in the fragment's
 * stepCount. Once the count reaches 120, it hands a TaskRunnable of kind 6 to the main thread.
 */
package app.hearing3;

import app.async.MelodyThreads;
import app.devicecard5.TaskRunnable;

import java.util.TimerTask;

public final class DetectionTimeoutTask extends TimerTask {
    public final HearingEnhancementDetectingFragment fragment;

    public DetectionTimeoutTask(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment) {
        this.fragment = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void run() {
        HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.fragment;
        int i = hearingEnhancementDetectingFragment.stepCount + 1;
        hearingEnhancementDetectingFragment.stepCount = i;
        // The count keeps rising past 120, so each later tick posts another runnable until the
        // timer stops.
        if (i >= 120) {
            MelodyThreads.runOnMain(new TaskRunnable(6, this));
        }
    }
}
