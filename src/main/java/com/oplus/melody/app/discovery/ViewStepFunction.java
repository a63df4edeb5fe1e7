/*
 * Steps that PairingDialogView chains when its cancel button is in use. Each ignores its input and
 * returns the next animation future. Kind 0, used by hide, hides title and subtitle and then hides
 * the secondary button; any other kind shows the secondary button.
 */
package com.oplus.melody.app.discovery;

import visibility.ViewVisibilityUtils;

import java.util.function.Function;

public final class ViewStepFunction implements Function {
    public final int kind;
    public final PairingDialogView owner;
    public final int viewId;

    public ViewStepFunction(PairingDialogView pairingDialogView, int viewId, int kind) {
        this.kind = kind;
        this.owner = pairingDialogView;
        this.viewId = viewId;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int viewId = this.viewId;
        PairingDialogView pairingDialogView = this.owner;
        int kind = this.kind;
        switch (kind) {
            case 0:
                // The button is hidden only after the text animation future completes, because
                // thenCompose waits for it.
                return ViewVisibilityUtils.animateVisibility(viewId, 8, pairingDialogView.titleView, pairingDialogView.subtitleView).thenCompose(new ViewVisibilityFunction(pairingDialogView, viewId, 0));
            default:
                return ViewVisibilityUtils.animateVisibility(viewId, 0, pairingDialogView.secondaryButton);
        }
    }
}
