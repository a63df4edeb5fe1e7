/*
 * Dismiss listener that clears the fragment's findDialog reference once the dialog closes.
 */
package app.finddevice;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int type;

    public final FindDeviceFragment fragment;

    public DialogDismissListener(FindDeviceFragment findDeviceFragment, int type) {
        this.type = type;
        this.fragment = findDeviceFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Both type values take the same action, so either one leaves findDialog null.
        switch (this.type) {
            case 0:
                this.fragment.findDialog = null;
                return;
            default:
                this.fragment.findDialog = null;
                return;
        }
    }
}
