package app.guide;

import java.util.function.Supplier;

/**
 * Lazy log text for a failure; the text is built only when the log reads it. Kind 1: loading the
 * earphone's picture failed, so the built-in picture is shown.
 */
public final class ThrowableMessageSupplier implements Supplier {
    public final Throwable error;
    public final int kind;

    public ThrowableMessageSupplier(Throwable error, int kind) {
        this.error = error;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "loadDeviceImage failed, use default image: " + this.error;
    }
}
