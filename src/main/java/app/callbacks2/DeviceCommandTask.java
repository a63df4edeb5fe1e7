package app.callbacks2;

import java.util.concurrent.CompletableFuture;

/**
 * One device command, run or finished at most once through ActionRunnable. result is true when the
 * command ran and false when the task was finished without running it.
 */
public final class DeviceCommandTask {
    public final Runnable command;
    public final CompletableFuture<Boolean> result = new CompletableFuture<>();

    public DeviceCommandTask(Runnable command) {
        this.command = command;
    }

    public void runCommand() {
        if (this.result.isDone()) {
            return;
        }
        this.command.run();
        this.result.complete(Boolean.TRUE);
    }

    public static void finishCommand(DeviceCommandTask task) {
        task.result.complete(Boolean.FALSE);
    }
}
