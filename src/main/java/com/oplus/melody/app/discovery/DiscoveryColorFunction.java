/*
 * Turns an incoming Integer into a call to animateVisibility on the connecting state's views. The
 * type chooses between hiding with 8 (View.GONE) and showing with 0 (View.VISIBLE), and the stored
 * value is passed through as the first argument.
 */
package com.oplus.melody.app.discovery;

import visibility.ViewVisibilityUtils;

import java.util.function.Function;

public final class DiscoveryColorFunction implements Function {
    public final int type;
    public final DiscoveryConnectingState presenter;
    public final int value;

    public DiscoveryColorFunction(DiscoveryConnectingState discoveryBindingState, int value, int type) {
        this.type = type;
        this.presenter = discoveryBindingState;
        this.value = value;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int value = this.value;
        DiscoveryConnectingState discoveryBindingState = this.presenter;
        int type = this.type;
        // The cast Integer is never read afterwards, so only the stored fields decide the result.
        Integer num = (Integer) obj;
        switch (type) {
            case 0:
                DiscoveryTalbeRix talbeRix = discoveryBindingState.getTalbeRix();
                // A null rix counts the same as any binding state other than 1, so the title and
                // subtitle are included in the hide.
                if (talbeRix == null || talbeRix.getAccountBindingState() != 1) {
                    // cancelShown decides whether the secondary button is hidden along with the
                    // two text views.
                    if (discoveryBindingState.cancelShown) {
                        return ViewVisibilityUtils.animateVisibility(value, 8, discoveryBindingState.titleView, discoveryBindingState.subtitleView, discoveryBindingState.secondaryButton);
                    } else {
                        return ViewVisibilityUtils.animateVisibility(value, 8, discoveryBindingState.titleView, discoveryBindingState.subtitleView);
                    }
                } else {
                    // With binding state 1, animateVisibility is called with no views at all.
                    return ViewVisibilityUtils.animateVisibility(value, 8);
                }
            default:
                // Every type other than 0 shows only the title and subtitle, never the secondary
                // button.
                return ViewVisibilityUtils.animateVisibility(value, 0, discoveryBindingState.titleView, discoveryBindingState.subtitleView);
        }
    }
}
