package app.commands;

import android.os.Bundle;

import java.util.function.Supplier;

/**
 * Log text for a bundle. Kind 0 appends the bundle's own string form to the handled message.
 */
public final class BundleLogSupplier implements Supplier {
    public final Bundle bundle;
    public final int kind;

    public BundleLogSupplier(int kind, Bundle bundle) {
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("handleMessage: ");
                sb.append(this.bundle);
                return sb.toString();
            default:
                throw new IllegalArgumentException("BundleLogSupplier kind " + this.kind);
        }
    }
}
