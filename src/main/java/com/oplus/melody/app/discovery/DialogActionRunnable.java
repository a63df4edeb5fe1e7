/*
 * Runs a dialog action on a DiscoveryPageController, chosen by the action code given at
 * construction: 0 closes the dialog with reason "onCloseClick" and dispatches a SummaryHelper
 * event, and any other code animates the left, right and middle buttons.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

import visibility.ViewVisibilityUtils;

public final class DialogActionRunnable implements Runnable {
    public final int action;
    public final DiscoveryPageController presenter;
    public DialogActionRunnable(DiscoveryPageController discoveryPresenter,int inputAction){
        this.action = inputAction;
        this.presenter = discoveryPresenter;
    }
    @Override
    public final void run() {
        final DiscoveryPageController discoveryPresenter = this.presenter;
        switch (action) {
            case 0:
                discoveryPresenter.activity.closeDialog("onCloseClick");
                DiscoveryDialogActivity.dispatchEvent(new SummaryHelper(1));
                return;
            default:
                View viewBtnLeft = discoveryPresenter.leftButton;
                View viewBtnRight = discoveryPresenter.rightButton;
                View viewBtnMiddle = discoveryPresenter.middleButton;
                // All three buttons are passed to a single animateVisibility call with the same
                // leading arguments 1 and 0.
                ViewVisibilityUtils.animateVisibility(1, 0, viewBtnLeft, viewBtnRight, viewBtnMiddle);
                return;
        }
    }
}
