package com.oplus.melody.app.discovery;

/**
 * A popup button action that runs once the state has come in. Kind 0: the primary button's action
 * (as the delayed action runs it); kind 1: the tertiary button closes the popup.
 */
public final class DiscoveryDeferredAction implements Runnable {
    public final DiscoveryViewState viewState;
    public final int kind;

    public DiscoveryDeferredAction(DiscoveryViewState viewState, int kind) {
        this.viewState = viewState;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.viewState.delayedAction.run();
                return;
            case 1:
                this.viewState.activity.recordAction("onTertiaryClick");
                this.viewState.activity.closeDialog("onTertiaryClick");
                return;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
