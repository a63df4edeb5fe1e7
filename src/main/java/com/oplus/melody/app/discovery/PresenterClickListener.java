/*
 * Sends a view click to the presenter's runAction: kind 0 wraps the clicked view in a
 * ViewClickRunnable, and any other kind runs ActionRunnable kind 2, which closes the dialog as a
 * cancel.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

public final class PresenterClickListener implements View.OnClickListener {
    public final int kind;
    public final DiscoveryPageController presenter;
    public PresenterClickListener(DiscoveryPageController discoveryPresenter, int kind){
        this.kind = kind;
        this.presenter = discoveryPresenter;
    }
    @Override
    public final void onClick(View view) {
        final int i = kind;
        DiscoveryPageController discoveryPresenter = this.presenter;
        if (i == 0) {
            discoveryPresenter.runAction(new ViewClickRunnable(0, discoveryPresenter, view));
        } else {
            discoveryPresenter.runAction(new ActionRunnable(discoveryPresenter, 2));
        }
    }
}
