package app.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors. Single runs its tasks one after another on one background thread.
 */
public final class ThreadPools {
    public static final class Single {
        public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    }
}
