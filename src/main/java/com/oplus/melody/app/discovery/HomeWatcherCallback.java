/*
 * Dismisses the discovery dialog with the reason "onHomeClick" when a home-key press is reported,
 * and ignores recent-apps presses.
 */
package com.oplus.melody.app.discovery;

import home.HomeWatcher;

public final class HomeWatcherCallback implements HomeWatcher.Callback {
    public final DiscoveryDialogActivity activity;

    public HomeWatcherCallback(DiscoveryDialogActivity discoveryDialogActivity) {
        this.activity = discoveryDialogActivity;
    }

    @Override
    public final void onHomeClick() {
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        // Checking isShowing first means a dialog that is already hidden is not dismissed again.
        if (discoveryDialogActivity.dialog.isShowing()) {
            discoveryDialogActivity.dismissDialog("onHomeClick");
        }
    }

    @Override
    public final void onRecentClick() {
    }
}
