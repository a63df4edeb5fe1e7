package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * A click held back until the popup state has come in. Kind 1: hands the click on to the
 * listener it was meant for.
 */
public final class DiscoveryClickAction implements Runnable {
    public final int kind;
    public final View.OnClickListener listener;
    public final View view;

    public DiscoveryClickAction(int kind, View.OnClickListener listener, View view) {
        this.kind = kind;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 1) {
            listener.onClick(view);
            return;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
