package app.sdklog;

import java.util.function.Supplier;

/** Lazy log text for a yes/no answer of the device SDK. */
public final class BooleanLogMessage implements Supplier<Object> {
    public final int kind;
    public final Boolean value;

    public BooleanLogMessage(int kind, Boolean value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "removeBondedDevice isPaired: " + this.value;
    }
}
