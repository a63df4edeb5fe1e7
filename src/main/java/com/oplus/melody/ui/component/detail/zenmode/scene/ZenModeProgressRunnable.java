/*
 * Self-reposting tick that drives a simulated progress bar. Each run converts the shared step
 * counter into a percentage and pushes it to the repository unless the manager skips progress. It
 * then dispatches the value to the fragment's listener on the main thread and reschedules itself
 * after 100 ms.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import app.async.MelodyThreads;
import callbacks.DispatchRunnable;
import guide.IndexedRunnable;

public final class ZenModeProgressRunnable implements Runnable {
    public final ZenModeProgressState state;
    public final int type;

    public ZenModeProgressRunnable(ZenModeProgressState zenModeProgressState, int type) {
        this.state = zenModeProgressState;
        this.type = type;
    }

    @Override
    public final void run() {
        ZenModeProgressState zenModeProgressState = this.state;
        // Maps steps 0..70 onto a progress of 60..100
        int progress = ((zenModeProgressState.progress * 40) / 70) + 60;
        if (!ZenModeSceneManager.SceneManagerHolder.INSTANCE.skipProgress) {
            ZenModeSceneRepository.SceneRepositoryHolder.INSTANCE.updateProgress(progress);
        }
        ZenModeSceneFragment zenModeSceneFragment = zenModeProgressState.owner;
        ZenModeSceneFragment.ProgressListener progressListener = zenModeSceneFragment.progressListener;
        MelodyThreads.runOnMain(new DispatchRunnable(progressListener, progress, 3));
        int nextStep = zenModeProgressState.progress + 1;
        zenModeProgressState.progress = nextStep;
        // Steps 0 through 70 make 71 ticks, and after the last one control passes to an
        // IndexedRunnable instead.
        if (nextStep > 70) {
            zenModeSceneFragment.handler.postDelayed(new IndexedRunnable(this, this.type, 6), 100L);
        } else {
            zenModeSceneFragment.handler.postDelayed(this, 100L);
        }
    }
}
