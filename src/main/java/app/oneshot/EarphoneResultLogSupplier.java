/*
 * Lazily formats a log line for an earphone execution result. The cost is measured when get()
 * runs, not at construction, so it covers the time until the message is actually formatted.
 */
package app.oneshot;

import java.util.function.Supplier;

public final class EarphoneResultLogSupplier implements Supplier {
    public final int sessionId;
    public final long startTime;
    public final Integer result;

    /**
     * A null result is printed as "null".
     */
    public EarphoneResultLogSupplier(int i, Integer num, long j) {
        this.sessionId = i;
        this.result = num;
        this.startTime = j;
    }

    @Override
    public final Object get() {
        long cost = System.currentTimeMillis() - this.startTime;
        return "sendEarphoneExeResultInfo chatSessionId:" + this.sessionId + "\uff0c result:" + this.result + ", cost:" + cost;
    }
}
