/*
 * Handles button clicks for a dialog state. Both branches record the action on the activity and
 * dispatch an event through DiscoveryDialogActivity.dispatchEvent: kind 0 as a cancel with
 * DiscoveryEvent 2, and any other kind as a close with DiscoveryCloseEvent 3.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * Kind 0 requires a DiscoveryConnectingState and any other kind a DiscoveryPageController (connected); the
 * cast fails otherwise.
 */
public final class DiscoveryClickListener implements View.OnClickListener {
    public final int kind;
    public final DiscoveryDialogPresenter viewState;

    public DiscoveryClickListener(DiscoveryDialogPresenter discoveryDialogPresenter, int kind) {
        this.kind = kind;
        this.viewState = discoveryDialogPresenter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((DiscoveryConnectingState) this.viewState).activity.recordAction("onCancelClick");
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryEvent(2));
                return;
            default:
                DiscoveryPageController cardViews = (DiscoveryPageController) this.viewState;
                DiscoveryDialogActivity discoveryDialogActivity = cardViews.activity;
                discoveryDialogActivity.recordAction("onCloseClick");
                // The pending timeout task is removed before the close event is sent, so it cannot
                // also run after this close.
                discoveryDialogActivity.mHandler.removeCallbacks(cardViews.timeoutTask);
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryCloseEvent(3));
                return;
        }
    }
}
