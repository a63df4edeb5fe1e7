/*
 * Supplies debug log text that mirrors PermissionRationaleLogSupplier with the roles swapped. Type
 * 0 reports the READ_PHONE_STATE pre and post flags, type 1 both per-fragment flags, and other
 * types the ACCESS_FINE_LOCATION flags after a permission result. The string is built only when
 * get() runs.
 */
package app.finddevice;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class PhoneStateRationaleLogSupplier implements Supplier {

    public final int type;

    public final FindDeviceFragment fragment;

    public PhoneStateRationaleLogSupplier(FindDeviceFragment findDeviceFragment, int type) {
        this.type = type;
        this.fragment = findDeviceFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                ArrayList<String> permissions = FindDeviceFragment.requiredPermissions;
                return "checkPermission mPhoneStatePreShouldShowRequestPermissionRationale = " + this.fragment.phoneStateRationaleShown + ", mPhoneStatePostShouldShowRequestPermissionRationale = " + FindDeviceFragment.phoneStateRationaleRequired;
            case 1:
                ArrayList<String> permissionList = FindDeviceFragment.requiredPermissions;
                // Both values here are per-fragment instance flags; no static flag is read in this
                // branch.
                return "updateIntentRequestPermissionsAndRequestStatement rationale ACCESS_FINE_LOCATION = " + this.fragment.locationRationaleShown + ", READ_PHONE_STATE = " + this.fragment.phoneStateRationaleShown;
            default:
                ArrayList<String> requestedPermissions = FindDeviceFragment.requiredPermissions;
                return "onRequestPermissionsResult ACCESS_FINE_LOCATION rationale = " + this.fragment.locationRationaleShown + ", " + FindDeviceFragment.locationRationaleRequired;
        }
    }
}
