package app.nameitem;

import java.util.function.Supplier;

/** Lazy log text for a failure of the name-and-battery item. */
public final class ErrorLogSupplier implements Supplier<Object> {
    public final Throwable error;
    public final int kind;

    public ErrorLogSupplier(Throwable error, int kind) {
        this.error = error;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onBondStateChanged failed: " + this.error;
    }
}
