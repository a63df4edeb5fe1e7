/*
 * Lazily formats an onRecognition log line with session id, nullable result code and milliseconds
 * elapsed since startTime at formatting time.
 */
package app.oneshot;

import java.util.function.Supplier;

public final class RecognitionLogSupplier implements Supplier {
    public final int sessionId;
    public final Integer result;
    public final long startTime;

    public RecognitionLogSupplier(int i, Integer num, long j) {
        this.sessionId = i;
        this.result = num;
        this.startTime = j;
    }

    @Override
    public final Object get() {
        long cost = System.currentTimeMillis() - this.startTime;
        return "onRecognition chatSessionId:" + this.sessionId + "\uff0c result:" + this.result + ", cost:" + cost;
    }
}
