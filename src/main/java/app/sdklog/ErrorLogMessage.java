package app.sdklog;

import java.util.function.Supplier;

/** Lazy log text for a failure in a device SDK callback. */
public final class ErrorLogMessage implements Supplier<Object> {
    public final Throwable error;
    public final int kind;

    public ErrorLogMessage(Throwable error, int kind) {
        this.error = error;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "device sdk callback failed: " + this.error;
    }
}
