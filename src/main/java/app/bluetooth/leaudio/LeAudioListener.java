package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each LE audio earphone the scanner keeps, with its RSSI.
 */
public interface LeAudioListener {
    void onDeviceFound(int rssi, BluetoothDevice device);
}
