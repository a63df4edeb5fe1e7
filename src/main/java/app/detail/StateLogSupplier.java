package app.detail;

import java.util.function.Supplier;

/**
 * Lazy log text of the detail page's state observers, worded by kind (0: whether the device's
 * init commands are done).
 */
public final class StateLogSupplier implements Supplier<Object> {
    public final int kind;
    public final Object value;

    public StateLogSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
            default:
                return "onInitCmdCompletedChanged: " + this.value;
        }
    }
}
