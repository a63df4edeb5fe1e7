package com.oplus.melody.app.discovery;

/**
 * A popup action that waits until the state has come in. Kind 0: the close control of the
 * connecting state closes the popup.
 */
public final class DiscoveryPendingAction implements Runnable {
    public final DiscoveryViewState viewState;
    public final int kind;

    public DiscoveryPendingAction(DiscoveryViewState viewState, int kind) {
        this.viewState = viewState;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            throw new IllegalArgumentException("kind " + kind);
        }
        DiscoveryDialogActivity activity = viewState.activity;
        activity.recordAction("onCloseClick");
        activity.closeDialog("onCloseClick");
    }
}
