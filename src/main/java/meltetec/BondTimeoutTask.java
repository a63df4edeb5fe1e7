/*
 * Delayed action for a MelteTecTask, chosen by mode: 0 handles the overall task timeout, 1 retries
 * the connection, 2 reads the account key filter, and any other value enables notifications.
 */
package meltetec;

import com.oplus.melody.common.util.LogUtil2;

import java.util.UUID;

public final class BondTimeoutTask implements Runnable {
    public final int mode;
    public final MelteTecTask task;

    public BondTimeoutTask(MelteTecTask melteTecTask, int mode) {
        this.mode = mode;
        this.task = melteTecTask;
    }

    @Override
    public final void run() {
        MelteTecTask melteTecTask = task;
        switch (mode) {
            case 0:
                LogUtil2.warn("AutoBTBondTask", "mTaskTimeoutRunnable timeout! address = " + melteTecTask.addressTag);
                // A timeout logs the task's address tag and resets the task.
                melteTecTask.reset();
                return;
            case 1:
                melteTecTask.disconnectGatt();
                // retryTask may be unset; in that case only the disconnect happens.
                Runnable runnable = melteTecTask.retryTask;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 2:
                MelteTecTask.readAccountKeyFilter(melteTecTask);
                return;
            default:
                UUID uuid = MelteTecTask.SERVICE_UUID;
                melteTecTask.enableNotification();
        }
    }
}
