/*
 * Runnable that applies a GATT connection state change to its GattConnection and then tells the
 * owning GattDevice. It removes the pending connect timeout, logs the event and updates
 * connectState. Status 2 marks a connecting state as succeeded and starts service discovery;
 * status 0 cancels the command timeout and force-closes. Afterwards the GattDevice reached through
 * connection.callback.owner gets onConnected for status 2, or onDisconnected for status 0 when
 * GattDevice.isBothGattIdle returns true.
 */
package app.logging2;

import app.device2.BtLog;
import app.tutorial.CommandSupplier;


import java.util.Objects;

public final class GattStateTask implements Runnable {

    public final int kind;
    public final Object payload;
    public final int status;
    public final int newState;

    @Override
    public final void run() {
        // kind 0 handles a GATT connection state change; any other kind does nothing
        switch (this.kind) {
            case 0:
                // The payload must be a GattConnection.GattCallback, and its owner is the
                // connection being updated.
                GattConnection connection1 = ((GattConnection.GattCallback) this.payload).owner;
				connection1.getClass();

                BtLog.logLazy("m_bt_le.GattConnection", new CommandSupplier(8));
				// Removing connectTimeout from the handler stops a pending post of it from running
				// after this state change has arrived.
				connection1.handler.removeCallbacks(connection1.connectTimeout);

				BtLog.logLazy("m_bt_le.GattConnection", new EventLogSupplier(connection1, this.newState, this.status, 0));

				final int newState = this.newState;
				final int gattStatus = this.status;
                // status is compared with 2 and 0, the connected and disconnected values of
                // Android's BluetoothProfile states.
                if (gattStatus == 2) {
					if (connection1.connectState == ConnectionState.CONNECTING_ACTIVE) {
						connection1.connectState = ConnectionState.CONNECTING_ACTIVE_SUCCESS;
                    } else if (connection1.connectState == ConnectionState.CONNECTING_PASSIVE) {
						connection1.connectState = ConnectionState.CONNECTING_PASSIVE_SUCCESS;
                    } else {
						// A connect event outside both connecting states resets to IDLE and logs
						// through ConnectStartLogSupplier mode 1.
						connection1.connectState = ConnectionState.IDLE;
                        BtLog.logLazy("m_bt_le.GattConnection", new ConnectStartLogSupplier(connection1, 1));
                    }
					// forceDisconnect is cleared on every connected event, whatever the prior
					// state was.
					connection1.forceDisconnect = false;
					// With no gatt, or when discoverServices returns false, only a verbose line is
					// logged and nothing retries discovery here.
					if (!(connection1.gatt != null && connection1.gatt.discoverServices())) {
						BtLog.logVerbose("m_bt_le.GattConnection", "discoverServices did not successfully start! " + connection1);
                    } else {
                        BtLog.logLazy("m_bt_le.GattConnection", new ConnectionLogSupplier(connection1, 2));
                    }
                } else {
                    if (gattStatus == 0) {
                        // A non-zero newState on disconnect is logged as an error code, but the
                        // disconnect is handled the same way either way.
                        if (newState != 0) {
                            BtLog.logVerbose("m_bt_le.GattConnection", "onConnectionStateChange Disconnected with an error code. gattStatus: " + newState + ", newState = " + gattStatus);
                        }
                        connection1.cancelCommandTimeout();

                        // Only an active connect that still has a gatt is marked
                        // CONNECTING_ACTIVE_TIMED_OUT; a passive connect keeps its state.
                        if (!(connection1.gatt == null || connection1.connectState != ConnectionState.CONNECTING_ACTIVE)) {
							connection1.connectState = ConnectionState.CONNECTING_ACTIVE_TIMED_OUT;
                        }

						// forceClose runs on every disconnect, after the state update above.
						connection1.forceClose();

                    } else {
                        // Any other status only logs. It still reaches the device step below,
                        // which then returns without a callback.
                        BtLog.logWarning("m_bt_le.GattConnection", "Unknown connection state, gattStatus = " + newState + ", newState = " + gattStatus);

                    }
                }
                    final GattDevice callback = connection1.callback.owner;
                    GattDevice.isBothGattIdle(callback);
					Objects.toString(callback);
                    if (gattStatus == 2) {
                        // onConnected receives the device's own gattMain and lastStatus rather
                        // than values from this event.
                        callback.onConnected(callback.gattMain, callback.lastStatus);
                    } else if (gattStatus == 0) {
                        if (GattDevice.isBothGattIdle(callback)) {
                            // onDisconnected receives this event's newState.
                            callback.onDisconnected(callback.gattMain, newState);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                return;
            default:
                return;
        }
    }

    public GattStateTask(Object obj, int n, int n2, int n3) {
        this.kind = n3;
        this.payload = obj;
        this.status = n;
		this.newState = n2;
    }
}
