package com.oplus.melody.app.discovery;

import android.content.DialogInterface;

/** Once the popup is gone the activity that hosts it finishes. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DiscoveryDialogActivity activity;

    public DialogDismissListener(DiscoveryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialogReady = false;
        if (!activity.isInvalid()) {
            activity.finish();
        }
    }
}
