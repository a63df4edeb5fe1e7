package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import dialog.UserAction;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final DiscoveryPageController presenter;
    public ActionRunnable(DiscoveryPageController presenter, int kind){
        this.kind = kind;
        this.presenter = presenter;
    }
    @Override
    public final void run() {
        final DiscoveryPageController discoveryPresenter = this.presenter;
        // Kinds 0 and 1 behave the same: finish the dialog and report completion. Any other kind
        // closes it as cancelled.
        switch (kind) {
            case 0:
                DiscoveryDialogPresenter discoveryDialogPresenter = discoveryPresenter;
                LogUtil2.info("DiscoveryViewStateConnectedImpl", "onClick doneBtn");
                // onDoneClick runs before the completion action is reported.
                discoveryDialogPresenter.activity.onDoneClick();
                discoveryDialogPresenter.reportAction(UserAction.ACTION_COMPLETE);
                return;
            case 1:
                DiscoveryDialogPresenter discoveryDialogPresenter2 = discoveryPresenter;
                LogUtil2.info("DiscoveryViewStateConnectedImpl", "onClick doneBtn");
                discoveryDialogPresenter2.activity.onDoneClick();
                discoveryDialogPresenter2.reportAction(UserAction.ACTION_COMPLETE);
                return;
            default:
                discoveryPresenter.activity.closeDialog("onCancelClick");
                DiscoveryDialogActivity.dispatchEvent(new DiscoveryClickLogRunnable(1));
                return;
        }
    }
}
