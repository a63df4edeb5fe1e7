/*
 * Runnable bound to a DiscoveryDialogActivity: kind 0 fires the activity's timer if one exists,
 * and any other kind calls handleBound on the activity.
 */
package com.oplus.melody.app.discovery;

public final class DelayedActionRunnable implements Runnable {

    public final int kind;

    public final DiscoveryDialogActivity activity;

    public DelayedActionRunnable(DiscoveryDialogActivity discoveryDialogActivity, int kind) {
        this.kind = kind;
        this.activity = discoveryDialogActivity;
    }

    @Override
    public final void run() {
        DiscoveryTimer discoveryTimer;
        switch (this.kind) {
            case 0:
                discoveryTimer = this.activity.timer;
                // The timer may not exist yet; kind 0 then does nothing.
                if (discoveryTimer != null) {
                    discoveryTimer.trigger();
                    return;
                }
                return;
            default:
                this.activity.handleBound();
        }
    }
}
