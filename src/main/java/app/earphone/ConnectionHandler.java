/*
 * Handler that runs a BluetoothConnection's queued events on the looper it is given. Message 123
 * decides whether and when to retry, and 124 calls onRetry. Messages 125, 126 and 127 fan out to
 * every registered listener as onConnected, onDisconnected with the reason from arg1, and
 * onConnectionUpdated. All other codes are ignored.
 */
package app.earphone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device2.BtLog;
import app.devicecard.CommonLogSupplier;

public final class ConnectionHandler extends Handler {

    public final BluetoothConnection connection;

    public ConnectionHandler(BluetoothConnection connection, Looper looper) {
        super(looper);
        this.connection = connection;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 123:
                // The obj of a 123 message must be a Boolean. True counts a retry with backoff;
                // false retries at once.
                boolean connected = (Boolean) message.obj;
                BtLog.logLazy("Device", new CommonLogSupplier(connection, connected, 5));
                if (!connection.retryEnabled) {
                    return;
                }
                Handler bluetoothHandler = connection.handler;
                if (connected) {
                    connection.retryCount++;
                    // Retries 1 to 7 are scheduled. From the 8th on, the message is dropped until
                    // handleConnected resets the count.
                    if (connection.retryCount <= 7) {
                        // Replacing any pending 124 keeps a single retry scheduled at a time.
                        bluetoothHandler.removeMessages(124);
                        int currentRetryCount = connection.retryCount;
                        if (currentRetryCount > 6) {
                            currentRetryCount = 6;
                        }
                        // The shift is capped at 6: retry 1 waits 2000 ms, retry 2 waits 4000, and
                        // retries 6 and 7 both wait 64000.
                        long retryInterval = 1000L << currentRetryCount;
                        BtLog.logLazy("Device", new RetryLogSupplier(connection, retryInterval, 0));
                        bluetoothHandler.sendEmptyMessageDelayed(124, retryInterval);
                        return;
                    }
                    return;
                }
                // This path skips both counting and backoff.
                bluetoothHandler.sendEmptyMessage(124);
                return;
            case 124:
                connection.onRetry();
                return;
            case 125:
                for (ConnectionListener listener : connection.listeners) {
                    listener.onConnected(connection);
                }
                return;
            case 126:
                for (ConnectionListener connection2 : connection.listeners) {
                    connection2.onDisconnected(connection, message.arg1);
                }
                return;
            case 127:
                for (ConnectionListener connection3 : connection.listeners) {
                    connection3.onConnectionUpdated(connection);
                }
                return;
            // 128 is accepted and ignored, like any unknown code.
            case 128:
                return;
            default:
                return;
        }
    }
}
