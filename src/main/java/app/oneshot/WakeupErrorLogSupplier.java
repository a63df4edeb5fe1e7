/*
 * Lazily formats a wakeup onError log line with error code, nullable result and milliseconds since
 * startTime at formatting time.
 */
package app.oneshot;

import java.util.function.Supplier;

public final class WakeupErrorLogSupplier implements Supplier {
    public final int errorCode;
    public final Integer result;
    public final long startTime;

    public WakeupErrorLogSupplier(int i, Integer num, long j) {
        this.errorCode = i;
        this.result = num;
        this.startTime = j;
    }

    @Override
    public final Object get() {
        long cost = System.currentTimeMillis() - this.startTime;
        return "onError errorCode:" + this.errorCode + ", result:" + this.result + ", cost:" + cost;
    }
}
