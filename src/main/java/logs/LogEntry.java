package logs;

import java.util.function.Supplier;

/**
 * Lazy log text about one flag; kind picks the message.
 */
public final class LogEntry implements Supplier<String> {
    public final int kind;
    public final Boolean value;

    public LogEntry(int kind, Boolean value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public String get() {
        // Kind 3 reports the result of switching multi-device connection.
        return "onSetResult enabled: " + value;
    }
}
