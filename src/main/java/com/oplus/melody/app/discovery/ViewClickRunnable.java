package com.oplus.melody.app.discovery;

import android.view.View;

import com.oplus.melody.common.util.LogUtil2;

/**
 * A click on a popup button, run through the presenter; kind 0: the clicked button ends the popup
 * as done (ActionRunnable kind 0).
 */
public final class ViewClickRunnable implements Runnable {
    public final int kind;
    public final DiscoveryPageController presenter;
    public final View view;

    public ViewClickRunnable(int kind, DiscoveryPageController presenter, View view) {
        this.kind = kind;
        this.presenter = presenter;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LogUtil2.info("DiscoveryDialogPresenter", "onClick view id=" + this.view.getId());
        new ActionRunnable(this.presenter, this.kind).run();
    }
}
