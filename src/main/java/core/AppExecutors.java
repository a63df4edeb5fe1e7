package core;

import app.async.ThreadExecutor;

import java.util.concurrent.Executor;

/**
 * Executors shared by the whole app.
 */
public final class AppExecutors {
    /** One background thread; tasks run in the order they are posted. */
    public static final Executor background = new ThreadExecutor("melody_background");

    private AppExecutors() {
    }
}
