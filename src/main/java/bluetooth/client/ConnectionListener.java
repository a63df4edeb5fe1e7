/*
 * Callback that receives raw bytes arriving on a Bluetooth client connection.
 */
package bluetooth.client;

import app.bluetooth.spp.BluetoothClientConnection;

public interface ConnectionListener {
    void onDataReceived(BluetoothClientConnection deviceConnection, byte[] bArr);
}
