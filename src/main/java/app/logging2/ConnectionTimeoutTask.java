/*
 * Runnable posted against a GattConnection that either retries a notification or ends a connect
 * attempt that has taken too long. Only the mode chosen at construction decides which of the two
 * happens.
 */
package app.logging2;

import app.device2.BtLog;

public final class ConnectionTimeoutTask implements Runnable {

    public final int mode;
    public final GattConnection connection;

    public ConnectionTimeoutTask(GattConnection gattConnection, int i) {
        this.mode = i;
        this.connection = gattConnection;
    }

    @Override
    public final void run() {
        // mode 0 retries the notification; any other mode handles a connection timeout
        switch (this.mode) {
            case 0:
                this.connection.retryNotification();
                return;
            default:
                final GattConnection view = this.connection;
                BtLog.logInfo("m_bt_le.GattConnection", "Connection too long, terminate and retry the whole connection if need");
                // An active connect becomes CONNECTING_ACTIVE_TIMED_OUT_FORCED. Every other state,
                // idle included, becomes CONNECTING_PASSIVE_TIMED_OUT.
                if (view.connectState == ConnectionState.CONNECTING_ACTIVE) {
                    view.connectState = ConnectionState.CONNECTING_ACTIVE_TIMED_OUT_FORCED;
                } else {
                    view.connectState = ConnectionState.CONNECTING_PASSIVE_TIMED_OUT;
                }
                // The state is set before close is called, so close runs with the timed-out state
                // already in place; 2009 is passed through as given.
                view.close(2009);
                return;
        }
    }

}
