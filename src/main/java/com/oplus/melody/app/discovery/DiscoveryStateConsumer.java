/*
 * Completion callback that shows a state's content in the discovery dialog once an earlier stage
 * finishes. It ignores both the result and any error and calls showStateContent with the view
 * state and connected state captured at construction.
 */
package com.oplus.melody.app.discovery;

import java.util.function.BiConsumer;

import app.settings.resource.ConnectedState;

public final class DiscoveryStateConsumer implements BiConsumer {
    public final DiscoveryDialogActivity activity;
    public final ConnectedState state;
    public final DiscoveryResult viewState;

    public DiscoveryStateConsumer(DiscoveryDialogActivity discoveryDialogActivity, DiscoveryResult discoveryResult, ConnectedState connectedState) {
        this.activity = discoveryDialogActivity;
        this.viewState = discoveryResult;
        this.state = connectedState;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        this.activity.showStateContent(this.viewState, this.state);
    }
}
