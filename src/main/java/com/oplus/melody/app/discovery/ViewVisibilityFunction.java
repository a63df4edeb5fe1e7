/*
 * Visibility steps that PairingDialogView chains after its base show and hide futures, and that
 * ViewStepFunction chains after hiding the texts. Each ignores its input and returns the animation
 * future from ViewVisibilityUtils, passing the stored step through. Kind 0 hides the secondary
 * button, kind 1 hides the text view that holds the tip, and any other kind shows title and
 * subtitle.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.ui.widget.MelodyCompatTextView;

import visibility.ViewVisibilityUtils;

import java.util.function.Function;

public final class ViewVisibilityFunction implements Function {
    public final int kind;
    public final PairingDialogView owner;
    public final int viewId;

    public ViewVisibilityFunction(PairingDialogView pairingDialogView, int viewId, int kind) {
        this.kind = kind;
        this.owner = pairingDialogView;
        this.viewId = viewId;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int viewId = this.viewId;
        DiscoveryDialogPresenter holder = this.owner;
        int kind = this.kind;
        switch (kind) {
            case 0:
                return ViewVisibilityUtils.animateVisibility(viewId, 8, holder.secondaryButton);
            case 1:
                MelodyCompatTextView textView = holder.subtitleView;
                // subtitleView may be null. In that case PairingDialogView puts the tip into
                // titleView, so titleView is the view hidden here.
                if (textView == null) {
                    textView = holder.titleView;
                }
                return ViewVisibilityUtils.animateVisibility(viewId, 8, textView);
            default:
                // show uses this branch with kind 2 when no cancel button is shown; subtitleView
                // is passed even when it is null.
                return ViewVisibilityUtils.animateVisibility(viewId, 0, holder.titleView, holder.subtitleView);
        }
    }
}
