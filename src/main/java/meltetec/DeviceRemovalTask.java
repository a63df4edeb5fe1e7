/*
 * Runnable that acts on one Bluetooth device, chosen by mode. Mode 0 removes its address from
 * DeviceCache's pending-bond map, which lets BondCheckTask start a new task for it. Any other mode
 * asks LeAudioDeviceManager to broadcast that device's LE audio info.
 */
package meltetec;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.leaudio.LeAudioDeviceManager;

public final class DeviceRemovalTask implements Runnable {
    public final int mode;
    public final BluetoothDevice device;

    public DeviceRemovalTask(int mode, BluetoothDevice bluetoothDevice) {
        this.mode = mode;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        BluetoothDevice bluetoothDevice = this.device;
        switch (mode) {
            case 0:
                DeviceCache.INSTANCE.getMPendingBondAddress().remove(bluetoothDevice.getAddress());
                return;
            default:
                LeAudioDeviceManager.SingletonHolder.INSTANCE.requestLeAudioInfoBroadcast(bluetoothDevice.getAddress());
                return;
        }
    }
}
