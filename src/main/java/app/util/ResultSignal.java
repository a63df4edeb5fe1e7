package app.util;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot signal: the side that sets a result calls signal(), and a waiter blocks on latch
 * until then.
 */
public final class ResultSignal {
    public final CountDownLatch latch = new CountDownLatch(1);

    public void signal() {
        this.latch.countDown();
    }
}
