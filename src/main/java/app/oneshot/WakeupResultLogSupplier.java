package app.oneshot;

import java.util.function.Supplier;

/**
 * Lazily formats a wakeup result log line with the start-speech outcome and milliseconds elapsed
 * since startTime at formatting time.
 */
public final class WakeupResultLogSupplier implements Supplier {
    public final long startTime;
    public final boolean success;

    public WakeupResultLogSupplier(boolean z, long j) {
        this.success = z;
        this.startTime = j;
    }

    @Override
    public final Object get() {
        long cost = System.currentTimeMillis() - this.startTime;
        return "wakeupResult startSpeechResult = " + this.success + ", cost:" + cost;
    }
}
