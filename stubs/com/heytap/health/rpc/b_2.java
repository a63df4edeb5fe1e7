// Stand-in for the health RPC SDK's thread factory (vendor SDK, not served): numbered threads named
// for the pool they serve.
package com.heytap.health.rpc;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class b_2 implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger(1);

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "HealthRpc-" + kind + "-" + count.getAndIncrement());
    }
}
