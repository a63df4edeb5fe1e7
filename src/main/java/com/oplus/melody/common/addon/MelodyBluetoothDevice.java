package com.oplus.melody.common.addon;

import android.bluetooth.BluetoothDevice;

import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;

/**
 * A remote Bluetooth device with the settings the app gives it beyond the public API. The audio
 * delay report per platform type is a vendor setting; a plain Android phone has no call for it, so
 * it is only logged.
 */
public final class MelodyBluetoothDevice {
    private static final String TAG = "MelodyBluetoothDevice";
    private final BluetoothDevice device;

    public MelodyBluetoothDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setRemoteDelayReport(String[] types, int[] delays) {
        LogUtil2.info(TAG, "setRemoteDelayReport not available on this phone: " + Arrays.toString(types) + " "
                + Arrays.toString(delays) + " for " + LogUtil2.maskAddress(device.getAddress()));
    }
}
