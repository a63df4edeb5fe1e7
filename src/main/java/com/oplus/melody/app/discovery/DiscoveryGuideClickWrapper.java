/*
 * Wraps another click listener so that a click does not call it directly. Instead, the click is
 * submitted to the presenter's runAction as a DiscoveryClickAction that carries the listener and
 * the clicked view.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

public final class DiscoveryGuideClickWrapper implements View.OnClickListener {
    public final DiscoveryViewState presenter;
    public final View.OnClickListener listener;

    public DiscoveryGuideClickWrapper(DiscoveryViewState discoveryViewState, View.OnClickListener onClickListener) {
        this.presenter = discoveryViewState;
        this.listener = onClickListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The field holds a DiscoveryViewState, but only its DiscoveryDialogPresenter side is used
        // here. getClass on the next line fails fast if the field is null.
        DiscoveryDialogPresenter discoveryDialogPresenter = this.presenter;
        discoveryDialogPresenter.getClass();
        discoveryDialogPresenter.runAction(new DiscoveryClickAction(1, this.listener, view));
    }
}
