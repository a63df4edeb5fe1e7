package app.dispatch;

import runnables.ConnectTimeoutRunnable;

/**
 * The connect timeout of a handheld row as the hearing screens' confirm dialog names it; kind,
 * screen and row key are those of ConnectTimeoutRunnable, which does the work.
 */
public final class DispatchCallback implements Runnable {
    private final ConnectTimeoutRunnable timeout;

    public DispatchCallback(int kind, Object target, String key) {
        this.timeout = new ConnectTimeoutRunnable(kind, target, key);
    }

    @Override
    public void run() {
        this.timeout.run();
    }
}
