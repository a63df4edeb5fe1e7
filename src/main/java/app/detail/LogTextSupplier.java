package app.detail;

import java.util.function.Supplier;

/**
 * A log line built only when it is logged. Kind 4 (the one callers pass) reports the result of the
 * hearing enhancement page's permission request.
 */
public final class LogTextSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public LogTextSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 4:
                return "requestPermissions result: " + this.value;
            default:
                return "kind " + this.kind + ": " + this.value;
        }
    }
}
