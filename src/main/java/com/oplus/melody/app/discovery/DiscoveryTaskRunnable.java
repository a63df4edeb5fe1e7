/*
 * Runs one of two deferred actions, selected by kind. Kind 0 posts work for a DiscoveryTalbeRix to
 * DiscoveryDialogActivity.runOnInstance. Any other kind advances a DiscoveryStepTask.
 */
package com.oplus.melody.app.discovery;

import dispatch.DispatchRunnable2;

public final class DiscoveryTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DiscoveryTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DiscoveryDialogActivity.runOnInstance(new DispatchRunnable2(26, (DiscoveryTalbeRix) this.target));
                return;
            default:
                DiscoveryStepTask discoveryStepTask = (DiscoveryStepTask) this.target;
                // Mode and status are set before proceed(), so the next step sees the updated
                // activity state.
                discoveryStepTask.activity.setMode(1);
                discoveryStepTask.activity.setStatus(5);
                discoveryStepTask.proceed();
                return;
        }
    }
}
