/*
 * Builds one of three log strings about a GattConnection when get is called, so none of the string
 * work happens before then. Mode 0 describes the command queue, mode 1 a delayed close, and any
 * other mode a successful service discovery. GattStateTask passes mode 2.
 */
package app.logging2;

import java.util.function.Supplier;

public final class ConnectionLogSupplier implements Supplier {

    public final int mode;
    public final GattConnection connection;

    public ConnectionLogSupplier(GattConnection connection, int mode) {
        this.mode = mode;
        this.connection = connection;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                final GattConnection connection = this.connection;
                // forceDisconnect, the queue size and currentCommand are read when get runs, not
                // when the supplier was built, so the log shows their values at that moment.
                StringBuilder builder = new StringBuilder("onSuccessfulCommand, mIsForceDisconnect = ")
                        .append(connection.forceDisconnect)
                        .append(", mCommandList.size: ")
                        .append(connection.commandQueue.size())
                        .append(", cmd: ");
                return builder.append(connection.currentCommand).toString();
            case 1:
                GattConnection connection2 = this.connection;
                StringBuilder newLog_0 = new StringBuilder("close, post delay to closeGatt, ").append(connection2);
                return newLog_0.toString();
            default:
                GattConnection connection3 = this.connection;
                return "discoverServices successfully! " + connection3;
        }
    }
}
