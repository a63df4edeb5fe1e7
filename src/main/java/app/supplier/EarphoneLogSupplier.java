package app.supplier;

import java.util.function.Supplier;

/** Lazy log text for an earphone command status, worded by kind. */
public final class EarphoneLogSupplier implements Supplier<Object> {
    public final int kind;
    public final Object status;

    public EarphoneLogSupplier(int kind, Object status) {
        this.kind = kind;
        this.status = status;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 1:
                return "startGuide status: " + this.status;
            default:
                return "setGameSound status: " + this.status;
        }
    }
}
