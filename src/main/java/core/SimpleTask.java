package core;

import app.startup.StartupTask;

/**
 * Small jobs posted to a worker, chosen by kind. 12 grants the device-center app read access to
 * the headset icons once the statement has been accepted.
 */
public final class SimpleTask implements Runnable {
    public final int kind;

    public SimpleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 12) {
            new StartupTask(10).run();
        }
    }
}
