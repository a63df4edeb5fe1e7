/*
 * Timer task that counts ticks in the fragment's progressStep and hands work to the main thread
 * once the count reaches 120.
 */
package app.hearing3;

import java.util.TimerTask;

import app.async.MelodyThreads;
import app.devicecard3.TaskRunnable;

public final class ProgressTimerTask extends TimerTask {
    public final HearingEnhancementDetectingFragment2 fragment;

    public ProgressTimerTask(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2) {
        this.fragment = hearingEnhancementDetectingFragment2;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        // progressStep is written from the Timer thread. With the one-second schedule set in
        // TimerStartRunnable, 120 is reached after about two minutes, and each later tick posts
        // again.
        int i = hearingEnhancementDetectingFragment2.progressStep + 1;
        hearingEnhancementDetectingFragment2.progressStep = i;
        if (i >= 120) {
            MelodyThreads.runOnMain(new TaskRunnable(13, this));
        }
    }
}
