package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.device2.BtLog;

/** A Bluetooth profile reached through its bound service proxy, which is null until bound. */
public final class ProfileServiceWrapper {
    public BluetoothProfile service;

    /** The device's connection state on the profile; disconnected while no service is bound. */
    public int getConnectionStatus(BluetoothDevice device) {
        if (this.service == null) {
            BtLog.logWarning("ProfileServiceWrapper", "getConnectionStatus: mService == null:true");
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        return this.service.getConnectionState(device);
    }
}
