/*
 * Builds BrClientDevice log text lazily for LogUtil.logLimit, reading the current connectionState
 * when asked. Type 0 gives the skipped-connect message, and any other type gives the close
 * message.
 */
package bluetooth.client;

import java.util.function.Supplier;

public final class ConnectionLogSupplier implements Supplier {
    public final int type;
    public final BrClientDevice client;

    public ConnectionLogSupplier(BrClientDevice clientDevice, int type) {
        this.type = type;
        this.client = clientDevice;
    }

    @Override
    public final Object get() {
        switch(this.type) {
            case 0:
                return "connect: mConnectionState=" + this.client.connectionState + ", return it";
            default:
                return "start to close the connection : " + this.client.connectionState;
        }
    }
}
