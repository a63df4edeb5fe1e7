package events;

import app.device2.BtLog;
import app.logging2.GattConnection;
import app.logging2.GattDevice;

/**
 * Kind 1: the end of enabling notifications on a GATT link (its descriptor write), run on the
 * link's handler. Status 0 makes the link ready, and the device connected; any other status tries
 * enabling again, as the notify timeout does.
 */
public final class StatusTask implements Runnable {
    public final GattConnection.GattCallback callback;
    public final int status;
    public final int kind;

    public StatusTask(GattConnection.GattCallback callback, int status, int kind) {
        this.callback = callback;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                GattConnection connection = this.callback.owner;
                if (this.status != 0) {
                    BtLog.logVerbose("m_bt_le.GattConnection", "onDescriptorWrite failed, status = " + this.status + ", " + connection);
                    connection.retryNotification();
                    return;
                }
                synchronized (connection) {
                    connection.notificationReady = true;
                }
                connection.retryCount = 0;
                BtLog.logInfo("m_bt_le.GattConnection", "onDescriptorWrite notification ready, " + connection);
                GattDevice device = connection.callback.owner;
                device.notifyConnected(device.gattMain != null ? device.gattMain : connection, connection.device);
                return;
        }
    }
}
