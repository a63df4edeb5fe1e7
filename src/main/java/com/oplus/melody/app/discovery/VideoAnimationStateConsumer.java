/*
 * Completion callback that switches the discovery dialog's video animation to a new state.
 * Whatever result or error it receives, it stops the current animation view and then asks the
 * activity to show the animation for the captured view state, connected state and flags.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.function.BiConsumer;

import app.settings.resource.ConnectedState;

public final class VideoAnimationStateConsumer implements BiConsumer {
    public final DiscoveryDialogActivity activity;
    public final MelodyVideoAnimationView animationView;
    public final int flags;
    public final ConnectedState state;
    public final DiscoveryResult viewState;

    public VideoAnimationStateConsumer(DiscoveryDialogActivity discoveryDialogActivity, MelodyVideoAnimationView melodyVideoAnimationView, DiscoveryResult discoveryResult, ConnectedState connectedState, int flags) {
        this.activity = discoveryDialogActivity;
        this.animationView = melodyVideoAnimationView;
        this.viewState = discoveryResult;
        this.state = connectedState;
        this.flags = flags;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object result, Object error) {
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        // Stopped before the new animation is requested, so the old playback on this view halts
        // before the switch.
        this.animationView.stop();
        discoveryDialogActivity.showStateAnimation(this.viewState, this.state, this.flags);
    }
}
