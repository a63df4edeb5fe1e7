/*
 * Completion callback that, whatever the result or error, sets the activity's resultState to 2,
 * the same effect as StateFlagBiConsumer's default kind.
 */
package com.oplus.melody.app.discovery;

import java.util.function.BiConsumer;

public final class StateResetBiConsumer implements BiConsumer {

    public final DiscoveryViewState viewState;

    public StateResetBiConsumer(DiscoveryViewState discoveryViewState) {
        this.viewState = discoveryViewState;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object value, Object error) {
        this.viewState.activity.resultState = 2;
    }
}
