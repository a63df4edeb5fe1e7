/*
 * Runs one of two actions on a DeviceCommandTask, picked by the type code: 0 runs the task's
 * command, and any other value finishes the task through DeviceCommandTask.finishCommand.
 */
package app.callbacks2;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final DeviceCommandTask task;

    public ActionRunnable(DeviceCommandTask deviceCommandTask, int i) {
        this.type = i;
        this.task = deviceCommandTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.task.runCommand();
                return;
            default:
                DeviceCommandTask.finishCommand(this.task);
                return;
        }
    }
}
