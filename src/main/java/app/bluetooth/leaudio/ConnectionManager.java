/*
 * Finds the stack's adapter and its profile handler, makes sure the device is cached, then picks
 * one profile to connect and logs the result. A missing piece ends the call early with a warning.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

import app.device2.BtLog;

/**
 * Connects a remote device through the LE audio stack (ViewModelResourceHelper.instance): LE
 * audio where that profile may be used for the device, else the headset profile.
 */
public final class ConnectionManager {
    private static final String TAG = "m_bt_le.ConnectionManager";

    /**
     * INSTANCE is built the first time SingletonHolder is used.
     */
    public static final class SingletonHolder {
        public static final ConnectionManager INSTANCE = new ConnectionManager();
    }

    public void connectDevice(BluetoothDevice device) {
        ViewModelResourceHelper stack = ViewModelResourceHelper.instance;
        if (device == null || stack == null || !(stack.primary instanceof LocalBluetoothAdapter)) {
            BtLog.logWarning(TAG, "connectDevice, no LE audio stack or device");
            return;
        }
        LocalBluetoothAdapter adapter = (LocalBluetoothAdapter) stack.primary;
        AdapterStateHandler handler = adapter.handler;
        if (handler == null) {
            BtLog.logWarning(TAG, "connectDevice, profiles not ready");
            return;
        }
        // A device not yet in the cache is added first. A device that is already cached is left as
        // it is.
        if (handler.deviceCache.findDevice(device) == null) {
            handler.deviceCache.addDevice(adapter, handler, device);
        }
        AdapterStateHandler.Profiles profiles = handler.profileManager;
        LeAudioProfile leAudio = profiles.leAudioProfile;
        boolean connected;
        // LE audio is used only when its profile exists and isPreferred holds for the device. The
        // profile exists only if LE audio was supported at refresh. Otherwise the headset profile
        // is tried.
        if (leAudio != null && leAudio.isPreferred(device)) {
            connected = leAudio.connect(device);
        } else if (profiles.headsetProfile != null) {
            connected = profiles.headsetProfile.connect(device);
        } else {
            connected = false;
        }
        BtLog.logInfo(TAG, "connectDevice " + BtLog.maskAddress(device) + " result: " + connected);
    }
}
