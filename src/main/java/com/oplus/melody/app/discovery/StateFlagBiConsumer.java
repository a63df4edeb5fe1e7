/*
 * Completion callback that ignores both result and error. Kinds 0 and 1 both mark the view state's
 * subtitle as ready; any other kind sets the activity's resultState to 2.
 */
package com.oplus.melody.app.discovery;

import java.util.function.BiConsumer;

public final class StateFlagBiConsumer implements BiConsumer {

    public final int kind;

    public final DiscoveryViewState viewState;

    public StateFlagBiConsumer(DiscoveryViewState discoveryViewState, int kind) {
        this.kind = kind;
        this.viewState = discoveryViewState;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object value, Object error) {
        switch (this.kind) {
            case 0:
                // subtitleReady gates whether ResourceBindingFunction makes the subtitle visible.
                this.viewState.subtitleReady = true;
                break;
            case 1:
                this.viewState.subtitleReady = true;
                break;
            default:
                this.viewState.activity.resultState = 2;
                break;
        }
    }
}
