/*
 * Lazily formats an onError log line with error code, boolean result and elapsed milliseconds
 * since startTime.
 */
package app.oneshot;

import java.util.function.Supplier;

public final class ErrorLogSupplier implements Supplier {
    public final int errorCode;
    public final long startTime;
    public final boolean result;

    /**
     * Takes the start time first, unlike the other suppliers here, which take it last.
     */
    public ErrorLogSupplier(long j, int i, boolean z2) {
        this.errorCode = i;
        this.result = z2;
        this.startTime = j;
    }

    @Override
    public final Object get() {
        long cost = System.currentTimeMillis() - this.startTime;
        return "onError errorCode:" + this.errorCode + ", result: " + this.result + ", cost:" + cost;
    }
}
