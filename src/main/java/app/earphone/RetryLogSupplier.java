package app.earphone;

import java.util.function.Supplier;

/**
 * Log text for a connection retry, built when the log is written. Kind 0: the connection (masked
 * by its toString), its retry count and the delay before the next attempt.
 */
public final class RetryLogSupplier implements Supplier<String> {
    public final BluetoothConnection connection;
    public final long retryInterval;
    public final int kind;

    public RetryLogSupplier(BluetoothConnection connection, long retryInterval, int kind) {
        this.connection = connection;
        this.retryInterval = retryInterval;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (this.kind) {
            case 0:
            default:
                return "reconnect " + this.connection + ", retryCount = " + this.connection.retryCount
                        + ", delay = " + this.retryInterval + "ms";
        }
    }
}
