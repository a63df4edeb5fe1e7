package app.states;

import java.util.function.Supplier;

/** Lazy log text of the firmware upgrade page, worded by kind. */
public final class StateLogSupplier implements Supplier<Object> {
    public final int kind;
    public final Object value;

    public StateLogSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onFirmwareVersionFound: " + this.value;
    }
}
