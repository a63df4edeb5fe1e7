/*
 * Supplies debug log text about permission rationale flags, built only when get() runs. Type 0
 * covers the location flags for checkPermission, type 1 the location flag for the request
 * statement, and other types the READ_PHONE_STATE flags after a permission result.
 */
package app.finddevice;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class PermissionRationaleLogSupplier implements Supplier {

    public final int type;

    public final FindDeviceFragment fragment;

    public PermissionRationaleLogSupplier(FindDeviceFragment findDeviceFragment, int type) {
        this.type = type;
        this.fragment = findDeviceFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                ArrayList<String> permissions = FindDeviceFragment.requiredPermissions;
                // The pre value is the fragment's instance field, while the post value is a static
                // field on FindDeviceFragment and is therefore shared by every fragment instance.
                return "checkPermission mLocationPreShouldShowRequestPermissionRationale = " + this.fragment.locationRationaleShown + ", mLocationPostShouldShowRequestPermissionRationale = " + FindDeviceFragment.locationRationaleRequired;
            case 1:
                ArrayList<String> permissionList = FindDeviceFragment.requiredPermissions;
                return "updateIntentRequestPermissionsAndRequestStatement rationale only ACCESS_FINE = " + this.fragment.locationRationaleShown;
            default:
                ArrayList<String> requestedPermissions = FindDeviceFragment.requiredPermissions;
                return "onRequestPermissionsResult READ_PHONE_STATE rationale = " + this.fragment.phoneStateRationaleShown + ", " + FindDeviceFragment.phoneStateRationaleRequired;
        }
    }
}
