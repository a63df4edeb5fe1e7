/*
 * Turns any input into a call to ViewVisibilityUtils.animateVisibility over views held by a
 * DiscoveryViewState, ignoring the input value itself; kind picks which views and which second
 * argument are passed, and mode is passed through unchanged.
 */
package com.oplus.melody.app.discovery;

import java.util.function.Function;

import visibility.ViewVisibilityUtils;

public final class ButtonVisibilityFunction implements Function {

    public final int kind;

    public final DiscoveryViewState viewState;

    public final int mode;

    public ButtonVisibilityFunction(DiscoveryViewState discoveryViewState, int mode, int kind) {
        this.kind = kind;
        this.viewState = discoveryViewState;
        this.mode = mode;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        int mode = this.mode;
        DiscoveryViewState discoveryViewState = this.viewState;
        // Kind 0 passes 8 and covers all seven views: title, subtitle, option, detail and the
        // three buttons. Every other kind passes 0 and covers only title, subtitle, primary and
        // secondary button, so option, detail and tertiary views are not touched.
        switch (this.kind) {
            case 0:
                return ViewVisibilityUtils.animateVisibility(mode, 8, discoveryViewState.titleView, discoveryViewState.subtitleView, discoveryViewState.optionView, discoveryViewState.detailView, discoveryViewState.primaryButton, discoveryViewState.secondaryButton, discoveryViewState.tertiaryButton);
            default:
                return ViewVisibilityUtils.animateVisibility(mode, 0, discoveryViewState.titleView, discoveryViewState.subtitleView, discoveryViewState.primaryButton, discoveryViewState.secondaryButton);
        }
    }
}
