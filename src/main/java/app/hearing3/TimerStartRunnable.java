/*
 * Runnable that runs one of two fragment steps by id: id 0 starts detecting and its progress
 * timer, and any other id resends the current task.
 */
package app.hearing3;

import java.util.Timer;

public final class TimerStartRunnable implements Runnable {
    public final int id;
    public final HearingEnhancementDetectingFragment2 fragment;

    public TimerStartRunnable(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2, int i) {
        this.id = i;
        this.fragment = hearingEnhancementDetectingFragment2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.fragment;
        switch (this.id) {
            case 0:
                hearingEnhancementDetectingFragment2.prevButton.setEnabled(false);
                hearingEnhancementDetectingFragment2.switchToNextTask(true);
                // The Timer is created once and then reused, and each run of id 0 schedules
                // another ProgressTimerTask, first after 1 s and then every 1 s.
                if (hearingEnhancementDetectingFragment2.timeoutTimer == null) {
                    hearingEnhancementDetectingFragment2.timeoutTimer = new Timer();
                }
                hearingEnhancementDetectingFragment2.timeoutTimer.schedule(new ProgressTimerTask(hearingEnhancementDetectingFragment2), 1000, 1000);
                return;
            default:
                hearingEnhancementDetectingFragment2.sendDetectInfo(hearingEnhancementDetectingFragment2.currentTask);
                // Clicks are enabled again only after the send call returns.
                hearingEnhancementDetectingFragment2.clickEnabled = true;
                return;
        }
    }
}
