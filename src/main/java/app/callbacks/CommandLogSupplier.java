/*
 * Builds a packet log line when get is called: kinds 0 and 1 embed the packet's string form, and
 * other kinds show only its key in hex.
 */
package app.callbacks;

import io.packet.Packet;

import java.util.function.Supplier;

public final class CommandLogSupplier implements Supplier {
    public final int kind;
    public final Packet source;

    public CommandLogSupplier(Packet packet, int i) {
        this.kind = i;
        this.source = packet;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "remove timeout listener, " + this.source;
            case 1:
                return "onReceivePacket: packet not exist " + this.source;
            default:
                // Integer.toHexString writes lowercase digits with no padding, so key 26 prints as
                // 1a.
                return "Receive unrecognized command " + Integer.toHexString(this.source.getKey());
        }
    }
}
