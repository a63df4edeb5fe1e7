/*
 * Builds a log message on demand through Supplier.get rather than at construction. Kind 0 reports
 * a frame shorter than its chunk, and any other kind delegates to OneshotStateInfo.describe with
 * the stored value and bytes.
 */
package bluetooth.packet;

import com.oplus.melody.btsdk.api.data.OneshotStateInfo;

import java.util.function.Supplier;

public final class PacketSupplier implements Supplier {
    public final int kind;
    public final byte[] bytes;
    public final int value;

    /**
     * Arguments come in the order value, kind, bytes, which differs from the field order.
     */
    public PacketSupplier(int value, int kind, byte[] bytes) {
        this.kind = kind;
        this.value = value;
        this.bytes = bytes;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "spliceMTUPackage,frameLength < dataContent " + this.value + " < " + this.bytes.length;
            default:
                return OneshotStateInfo.describe(this.value, this.bytes);
        }
    }
}
