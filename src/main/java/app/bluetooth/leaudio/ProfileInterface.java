package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth profile the app drives for one device: connect, disconnect, its connection state and
 * whether it is usable for the device. A profile answers the state and usability under either of
 * their two names; the other name asks the one it answers, so each profile must override one of
 * each pair.
 */
public interface ProfileInterface {
    boolean connect(BluetoothDevice device);

    boolean disconnect(BluetoothDevice device);

    default int getConnectionState(BluetoothDevice device) {
        return getConnectionStatus(device);
    }

    default int getConnectionStatus(BluetoothDevice device) {
        return getConnectionState(device);
    }

    default boolean isAvailable(BluetoothDevice device) {
        return isPreferred(device);
    }

    default boolean isPreferred(BluetoothDevice device) {
        return isAvailable(device);
    }
}
