package core;

import app.startup.StartupTask;

import com.oplus.melody.BaseApplication;

/**
 * Startup steps that the application posts to an executor, chosen by kind. 1 records the privacy
 * agreement of the current statement version; 7 sets up tracking.
 */
public final class InitTask implements Runnable {
    public final int kind;

    public InitTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                new StartupTask(8).run();
                break;
            case 7:
                BaseApplication.initTracking();
                break;
            default:
                break;
        }
    }
}
