/*
 * Builds log messages lazily for the multi-device screen. The caller picks a fixed message
 * template by mode and supplies one integer, and get() formats that integer into the chosen text
 * only when the logger asks for it.
 */
package app.multidevice;

import n0.EarphoneStateMapper;

import java.util.function.Supplier;

public final class DevicePreferenceLogSupplier implements Supplier {
    public final int mode;
    public final int value;

    public DevicePreferenceLogSupplier(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final Object get() {
        // Modes 0 to 3 select their own messages. Any other mode, including a negative one, falls
        // to the location-permission result message.
        switch (this.mode) {
            default: {
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("hasPermission permissionResult = "),
                        this.value, " permission = android.permission.ACCESS_FINE_LOCATION");
            }
            case 0: {
                return "handleDevicePreferenceClick handheldConnectionState = " + this.value;
            }
            case 1: {
                return "showSetPriorityDialog which = " + this.value;
            }
            case 2: {
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("getProfile "), this.value, " NOT_FOUND");
            }
            case 3: {
                return "parseOldVersion: size=" + this.value;
            }
        }
    }
}
