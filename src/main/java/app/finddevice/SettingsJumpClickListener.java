/*
 * Dialog click handler chosen by type. Type 0 opens the app's settings page when READ_PHONE_STATE,
 * or ACCESS_FINE_LOCATION while the location feature is enabled, is not granted. Type 1 reports a
 * declined confirmation through confirmListener, and any other type calls viewLocation on the
 * fragment.
 */
package app.finddevice;

import android.content.DialogInterface;

import com.oplus.melody.common.util.ActivityUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;
import app.ai.helpers.MelodyRegionUtils;
import app.model.MelodyModelManager;
import androidx.core.content.ContextCompat;

public final class SettingsJumpClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final FindDeviceFragment fragment;

    public SettingsJumpClickListener(FindDeviceFragment findDeviceFragment, int type) {
        this.type = type;
        this.fragment = findDeviceFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                FindDeviceFragment findDeviceFragment = this.fragment;
                ArrayList<String> permissions = FindDeviceFragment.requiredPermissions;
                FragmentActivity activity = findDeviceFragment.getActivity();
                // A detached fragment has no activity, so the settings jump is abandoned with a
                // warning.
                if (activity == null) {
                    LogUtil2.warn("FindDeviceFragment", "jumpToApplicationSettings activity is null!");
                    return;
                }
                ArrayList permissionsToRequest = new ArrayList();
                // checkSelfPermission returns 0, PERMISSION_GRANTED, for a granted permission, so
                // only denied permissions are collected.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != 0) {
                    permissionsToRequest.add("android.permission.READ_PHONE_STATE");
                }
                if (MelodyRegionUtils.isLocationFeatureEnabled() && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    permissionsToRequest.add("android.permission.ACCESS_FINE_LOCATION");
                }
                // An empty list opens nothing. For example, a granted phone permission with
                // isLocationFeatureEnabled false leaves the list empty.
                if (!permissionsToRequest.isEmpty()) {
                    MelodyModelManager.getInstance().isFeatureTwoEnabled();
                    ActivityUtils.openApplicationSettings(activity, permissionsToRequest, false);
                    return;
                }
                return;
            case 1:
                // onConfirm(false) is the counterpart of the onConfirm(true) call made by
                // LocationRequestDialogClickListener.
                this.fragment.confirmListener.onConfirm(false);
                return;
            default:
                FindDeviceFragment currentFragment = this.fragment;
                ArrayList<String> allPermissions = FindDeviceFragment.requiredPermissions;
                currentFragment.viewLocation();
                return;
        }
    }
}
