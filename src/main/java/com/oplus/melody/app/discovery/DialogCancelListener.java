package com.oplus.melody.app.discovery;

import android.content.DialogInterface;

/** The popup was cancelled (touch outside): the activity closes with it. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DiscoveryDialogActivity activity;

    public DialogCancelListener(DiscoveryDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.trackClick("onCancel");
        activity.closeDialog("onCancel");
    }
}
