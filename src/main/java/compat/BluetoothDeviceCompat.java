package compat;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth device calls that the public SDK does not expose.
 */
public final class BluetoothDeviceCompat {
    private BluetoothDeviceCompat() {
    }

    /** The battery level the device reported over Bluetooth, or -1 when unknown. */
    public static int getBatteryLevel(BluetoothDevice device) {
        return device.getBatteryLevel();
    }
}
