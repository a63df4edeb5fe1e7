package callbacklog;

import app.logging2.GattDevice;

import java.util.function.Supplier;

/**
 * Log text of a GATT link close, built only when logged. Kind 4: the close reason and the device
 * the link belongs to.
 */
public final class CloseLogSupplier implements Supplier<String> {
    public final GattDevice.CloseCallback callback;
    public final int reason;
    public final int kind;

    public CloseLogSupplier(GattDevice.CloseCallback callback, int reason, int kind) {
        this.callback = callback;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            default:
                return "onClose reason = " + this.reason + ", " + this.callback.owner;
        }
    }
}
