/*
 * Runnable bound to a connection whose run writes one info log line about a too-long connection
 * time; it changes no state and doesn't touch the connection.
 */
package app.earphone;

import app.device2.BtLog;

public final class ConnectionTimeoutTask implements Runnable {

    public final BluetoothConnection connection;

    public ConnectionTimeoutTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        BtLog.logInfo("Device", "stopConnectionTimeTooLongTimer:Connection time is to long..mShouldReConnect = false");
    }
}
