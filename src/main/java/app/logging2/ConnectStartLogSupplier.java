/*
 * Supplies a log message about a GattConnection only when get is called. Mode 0 describes the
 * start of a real gatt connect, with the connection and its gatt. Any other mode reports an
 * unexpected connectState. GattStateTask uses mode 1 when a connect event arrives outside both
 * connecting states.
 */
package app.logging2;

import java.util.function.Supplier;

public final class ConnectStartLogSupplier implements Supplier {

    public final int mode;
    public final GattConnection connection;

    public ConnectStartLogSupplier(GattConnection connection, int mode) {
        this.mode = mode;
        this.connection = connection;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                GattConnection connection = this.connection;
                StringBuilder newLog_0 = new StringBuilder("start real gatt connect: Connecting to, this = ").append(connection).append(", mGatt ").append(connection.gatt);
                return newLog_0.toString();
        }
        return "onConnectionStateChange Weird state, should not happen: " + this.connection.connectState;
    }
}
