/*
 * Dialog cancel listener whose behaviour depends on the integer type given at construction: type 0
 * does nothing when the dialog is cancelled, and any other type only reads
 * FindDeviceFragment.requiredPermissions into a local.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.content.DialogInterface;

import app.finddevice.FindDeviceFragment;

import java.util.ArrayList;

public final class ZenModeCancelListener implements DialogInterface.OnCancelListener {
    public final int type;

    public ZenModeCancelListener(int type) {
        this.type = type;
    }

    private final void ignoreCancel(DialogInterface dialogInterface) {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                break;
            default:
                ArrayList<String> arrayList = FindDeviceFragment.requiredPermissions;
                break;
        }
    }
}
