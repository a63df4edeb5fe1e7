/*
 * Click handler for the pairing view's cancel button: it records the action, closes the popup
 * through the activity and dispatches a click log event.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

/** Buttons of the pairing state. Kind 1, cancel beside the primary button: closes the popup. */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final PairingDialogView pairingView;
    public final int kind;

    public DialogButtonClickListener(PairingDialogView pairingView, int kind) {
        this.pairingView = pairingView;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only kind 1 is handled; any other kind throws on click rather than doing nothing.
        if (kind != 1) {
            throw new IllegalArgumentException("kind " + kind);
        }
        pairingView.activity.recordAction("onCancelClick");
        pairingView.activity.closeDialog("onCancelClick");
        DiscoveryDialogActivity.dispatchEvent(new DiscoveryClickLogRunnable(3));
    }
}
