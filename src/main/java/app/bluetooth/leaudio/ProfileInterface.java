package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth profile of the LE audio stack (headset, LE audio). The connection state and the
 * availability each go by two names; a profile implements one name of each pair and the other
 * name answers the same.
 */
public interface ProfileInterface {
    boolean connect(BluetoothDevice device);

    boolean disconnect(BluetoothDevice device);

    /** The profile's connection state with device (BluetoothProfile.STATE_*). */
    default int getConnectionState(BluetoothDevice device) {
        return getConnectionStatus(device);
    }

    default int getConnectionStatus(BluetoothDevice device) {
        return getConnectionState(device);
    }

    /** Whether the profile can be used with device. */
    default boolean isAvailable(BluetoothDevice device) {
        return isPreferred(device);
    }

    default boolean isPreferred(BluetoothDevice device) {
        return isAvailable(device);
    }
}
