package com.oplus.melody.app.discovery;

import app.async.MelodyThreads;
import app.ui.click.ViewClickDispatcher;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;

import java.util.concurrent.CompletableFuture;

/**
 * Dialog view whose state is the init state, falling back to the ready state. Its action can be
 * held back until the view is visible.
 */
public final class ActionDialogView extends DiscoveryDialogPresenter {
    public boolean pendingShow;

    public ActionDialogView(DiscoveryDialogActivity activity, int index) {
        super(activity, index);
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public void onVisibilityChanged(boolean visible, DiscoveryResult discoveryResult) {
        super.onVisibilityChanged(visible, discoveryResult);
        // pendingShow is cleared before switchState(2), so later visibility changes do not run
        // the action again.
        if (visible && this.pendingShow) {
            this.pendingShow = false;
            switchState(2);
        }
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public void bindDevice(DiscoveryTalbeRix talbeRix) {
        super.bindDevice(talbeRix);
        // With its earphone the init state goes on to the ready state once it shows.
        this.pendingShow = true;
        String name = talbeRix.getName();
        titleView.setMaxLines(3);
        // The loaded text is set on the main executor because it touches views. Load failures go
        // to DiscoveryStateFunction(3).
        getResourceFuture().thenAcceptAsync(new DiscoveryTextConsumer(this, name, 1), MelodyThreads.MainThread.mainExecutor).exceptionally(new DiscoveryStateFunction(3));
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public CompletableFuture<Integer> show(int step, DiscoveryResult discoveryResult) {
        // setOnClickListener replaces any earlier listener, so repeated show calls never
        // stack handlers.
        primaryButton.setOnClickListener(new ViewClickDispatcher(13, this));
        return super.show(step, discoveryResult);
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public ConnectedState resolveState(DiscoveryStates discoveryStates) {
        ConnectedState initState = discoveryStates.getInitState();
        // Returns null when the states hold neither an init state nor a ready state.
        return initState == null ? discoveryStates.getReadyState() : initState;
    }
}
