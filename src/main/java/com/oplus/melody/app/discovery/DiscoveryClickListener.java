package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * Kind 0 requires a DiscoveryConnectingState and any other kind a DiscoveryConnectedState; the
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
                ((DiscoveryConnectingState) this.viewState).activity.trackClick("onCancelClick");
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryEvent(2));
                return;
            default:
                DiscoveryConnectedState cardViews = (DiscoveryConnectedState) this.viewState;
                DiscoveryDialogActivity discoveryDialogActivity = cardViews.mActivity;
                discoveryDialogActivity.trackClick("onCloseClick");
                // The pending runnable is removed before the close event is dispatched, so it
                // cannot run after the dialog starts closing.
                discoveryDialogActivity.mHandler.removeCallbacks(cardViews.mPendingRunnable);
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryCloseEvent(3));
                return;
        }
    }
}
