// Stand-in for the vendor Bluetooth framework's OplusA2dpSharingStateCallback (vendor framework, not served): audio-sharing events.
package com.oplus.bluetooth;

import android.bluetooth.BluetoothDevice;

public abstract class OplusA2dpSharingStateCallback {
    public void onSharingStarted(int state, int mode, int reason, BluetoothDevice device, BluetoothDevice sharingDevice) {
    }

    public void onSharingStopped(int state, int mode, int reason, BluetoothDevice device, BluetoothDevice sharingDevice) {
    }
}
