package logmsg;

import java.util.function.Supplier;

/**
 * Lazy log text for one boolean; kind picks the message.
 */
public final class BooleanMessageSupplier implements Supplier<String> {
    public final int kind;
    public final boolean value;

    public BooleanMessageSupplier(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String get() {
        // Kind 2 reports whether the bound account device passed the product id check.
        return "isInAccountBondDeviceList passProductId: " + value;
    }
}
