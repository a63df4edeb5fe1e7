package result;

import java.util.function.Supplier;

/**
 * Builds a log message of a result only when get() is called; kind 0: whether the device SDK
 * supports an address.
 */
public final class ResultSupplier implements Supplier<String> {
    public final int kind;
    public final Object result;

    public ResultSupplier(int kind, Object result) {
        this.kind = kind;
        this.result = result;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        if (this.kind == 0) {
            return "isSupported result = " + this.result;
        }
        return "result = " + this.result;
    }
}
