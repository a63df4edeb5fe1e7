package com.oplus.melody.app.discovery;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A click on a view of the popup state, run once the state has come in. Kind 1: a click on the
 * option view flips its check and shows the state again.
 */
public final class DiscoveryViewAction implements Runnable {
    public final int kind;
    public final DiscoveryViewState viewState;
    public final View view;

    public DiscoveryViewAction(int kind, DiscoveryViewState viewState, View view) {
        this.kind = kind;
        this.viewState = viewState;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind != 1) {
            throw new IllegalArgumentException("kind " + this.kind);
        }
        if (this.view instanceof CompoundButton) {
            ((CompoundButton) this.view).toggle();
        }
        this.viewState.refresh();
    }
}
