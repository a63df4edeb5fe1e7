package com.oplus.melody.app.discovery;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back closes the popup through the activity, so it is closed the same way as by its button. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final DiscoveryDialogActivity activity;

    public DialogKeyListener(DiscoveryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        activity.trackClick("onBack");
        activity.closeDialog("onBack");
        return true;
    }
}
