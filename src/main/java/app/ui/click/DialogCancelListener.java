package app.ui.click;

import android.content.DialogInterface;

import app.finddevice.FindDeviceFragment;
import app.finddevice.SettingsJumpClickListener;

/**
 * Cancel listener of the find-device dialogs; type picks the dialog. Type 1, the no-location
 * dialog: cancelling it counts as its negative button.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final FindDeviceFragment fragment;
    public final int type;

    public DialogCancelListener(FindDeviceFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        new SettingsJumpClickListener(this.fragment, this.type).onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
    }
}
