package bluetooth.client;

import app.bluetooth.spp.DeviceConnection;

/**
 * Receives a byte array together with the connection it arrived on.
 */
public interface ConnectionListener {
    void onDataReceived(DeviceConnection deviceConnection, byte[] bArr);
}
