/*
 * Runs each task at once on the thread that calls execute, whatever the kind, so the caller waits
 * until the task returns.
 */
package app.async;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int kind;
    public DirectExecutor(int kind) { this.kind = kind; }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (kind){
            case 0:
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
