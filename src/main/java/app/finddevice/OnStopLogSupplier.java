/*
 * Builds an onStop log message from the type and connection flag captured at construction, so the
 * string is formed only when get() is called.
 */
package app.finddevice;

import java.util.function.Supplier;

public final class OnStopLogSupplier implements Supplier {

    public final int type;

    public final boolean isConnected;

    public OnStopLogSupplier(int type, boolean isConnected) {
        this.type = type;
        this.isConnected = isConnected;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onStop type = " + this.type + ", isConnected = " + this.isConnected;
    }
}
