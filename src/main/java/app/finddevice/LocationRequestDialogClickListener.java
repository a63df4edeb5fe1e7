/*
 * Click listener for the location request dialogs. Type 0 records, against the fragment's
 * macAddress, that the background location permission was requested. Any other type confirms
 * through confirmListener and marks playConfirmed on the view model.
 */
package app.finddevice;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;

import java.util.ArrayList;

import app.ai.helpers.MelodyPreferences2;

public final class LocationRequestDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final FindDeviceFragment fragment;

    public LocationRequestDialogClickListener(FindDeviceFragment findDeviceFragment, int type) {
        this.type = type;
        this.fragment = findDeviceFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                FindDeviceFragment findDeviceFragment = this.fragment;
                ArrayList<String> permissions = FindDeviceFragment.requiredPermissions;
                findDeviceFragment.getClass();
                LogUtil2.debug("FindDeviceFragment", "bg location request, onDismiss");
                // The which argument is ignored, so the flag is recorded whichever button was
                // pressed.
                MelodyPreferences2.setFindDeviceBgLocationPermissionRequested(findDeviceFragment.macAddress);
                return;
            default:
                // onConfirm(true) runs before playConfirmed is set, and it still runs when the
                // view model is null.
                this.fragment.confirmListener.onConfirm(true);
                FindDeviceViewModel findDeviceViewModel = this.fragment.findDeviceViewModel;
                if (findDeviceViewModel != null) {
                    findDeviceViewModel.playConfirmed = true;
                    return;
                }
                return;
        }
    }
}
