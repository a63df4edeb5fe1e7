package app.earphone;

/**
 * onConnected, onDisconnected and onConnectionUpdated are called on the connection handler's
 * looper thread.
 */
public interface ConnectionListener {
    void onConnected(BluetoothConnection connection);

    void onConnectionUpdated(BluetoothConnection connection);

    void onDataReceived(BluetoothConnection connection, byte[] data);

    void onDisconnected(BluetoothConnection connection, int reason);
}
