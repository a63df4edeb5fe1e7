/*
 * Builds command-result log lines from a packet when get is called, mostly showing the packet key
 * in hex; kind 0 is handled after the switch.
 */
package app.callbacks;

import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;
import hex.HexFormatter;
import io.packet.Packet;

import java.util.function.Supplier;

public final class CommandResultLogSupplier implements Supplier {
    public final int kind;
    public final Packet source;

    public CommandResultLogSupplier(Packet packet, int i) {
        this.kind = i;
        this.source = packet;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            default:
                return "onIndReceivedFromDevice 0x" + Integer.toHexString(this.source.getKey());
            case 2:
                return "sendCommandToDevice SUCCESS 0x" + Integer.toHexString(this.source.getKey());
            case 1:
                // The command shown comes from the constant 303, not from the packet; only the
                // payload bytes come from the packet.
                String string2 = BtServiceHelper.intToHex(303);
                String string3 = ", data: ";
                String string4 = BtServiceHelper.bytesToHex(this.source.payload);
                return SessionCallbacks.concatStrings("sendMimeZoCmdInfo, cmd: 0x", string2, string3, string4);
            // Kind 0 has no statement of its own, so it leaves the switch and reaches the
            // feature-switch line below, while unlisted kinds take the default.
            case 0:
        }
        StringBuilder stringBuilder3 = new StringBuilder("getFeatureSwitchStatus command=0x");
        return HexFormatter.appendHex(this.source.key, stringBuilder3);
    }
}
