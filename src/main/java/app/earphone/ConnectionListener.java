package app.earphone;

/**
 * onConnected, onDisconnected and onConnectionUpdated are called on the connection handler's
 * looper thread.
 * <p>
 * Some listeners take these events under their state names: onStateChanged is the connect,
 * onDisconnected(connection) the update and onStateChangedWithArg the disconnect with its
 * reason. A listener implements one name of each pair; the other name hands the event on.
 */
public interface ConnectionListener {
    default void onConnected(BluetoothConnection connection) {
        onStateChanged(connection);
    }

    default void onConnectionUpdated(BluetoothConnection connection) {
        onDisconnected(connection);
    }

    void onDataReceived(BluetoothConnection connection, byte[] data);

    default void onDisconnected(BluetoothConnection connection, int reason) {
        onStateChangedWithArg(connection, reason);
    }

    default void onStateChanged(BluetoothConnection connection) {
        onConnected(connection);
    }

    default void onDisconnected(BluetoothConnection connection) {
        onConnectionUpdated(connection);
    }

    default void onStateChangedWithArg(BluetoothConnection connection, int reason) {
        onDisconnected(connection, reason);
    }
}
