package core;

import android.os.Handler;
import android.os.Looper;

import app.async.ThreadExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    /**
     * Each pool is built the first time this holder is used.
     */
    public static final class Pools {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        /** Runs callbacks on the main thread: at once when already on it, otherwise posted. */
        public static final Executor callbackExecutor = runnable -> {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        };

        /** One worker thread for short jobs, run in posting order. */
        public static final Executor workExecutor = new ThreadExecutor("melody_work");

        private Pools() {
        }
    }
}
