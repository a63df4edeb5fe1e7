package logs;

import java.util.function.Supplier;

/**
 * Lazy log text about one value; kind picks the message.
 */
public final class LogSuppliers implements Supplier<String> {
    public final int kind;
    public final Object value;

    public LogSuppliers(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String get() {
        // Kind 4 reports the command status the earphone answered with.
        return "setCommand status: " + value;
    }
}
