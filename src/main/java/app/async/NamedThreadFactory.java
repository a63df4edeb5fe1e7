/*
 * Makes the threads of the shared scheduler in MelodyThreads, naming them melody_scheduled#1, #2
 * and so on.
 */
package app.async;

import app.devicecard3.ActionRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter = new AtomicInteger(0);

    public NamedThreadFactory() {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        StringBuffer stringBuffer = new StringBuffer("melody_scheduled#");
        // incrementAndGet gives every call its own number, even when calls run at once, and the
        // numbering starts at 1.
        stringBuffer.append(this.counter.incrementAndGet());
        return new Thread(new ActionRunnable(6, runnable), stringBuffer.toString());
    }
}
