package com.oplus.melody.app.discovery;

import java.util.function.Function;

import visibility.ViewVisibilityUtils;

/**
 * A fade that follows a state's own show or hide, completing with the state. Kind 1: the error
 * state going away takes its retry button and title with it. Kind 2: the pairing state's texts
 * come in (its cancel button follows).
 */
public final class MessengerCompletionFunction implements Function {
    public final DiscoveryDialogPresenter presenter;
    public final int state;
    public final int kind;

    public MessengerCompletionFunction(DiscoveryDialogPresenter presenter, int state, int kind) {
        this.presenter = presenter;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 1:
                DiscoveryErrorState errorState = (DiscoveryErrorState) presenter;
                return ViewVisibilityUtils.animateVisibility(state, 8, errorState.retryButton, errorState.titleView);
            case 2:
                return ViewVisibilityUtils.animateVisibility(state, 0, presenter.titleView, presenter.subtitleView);
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
