/*
 * Runs one step of a MelteTecTask bond flow, chosen by mode: 1 reads the account key filter, 2
 * reconnects GATT, and 0 or any other value writes the account key match result.
 */
package meltetec;

public final class BondStepRunnable implements Runnable {
    public final int mode;
    public final MelteTecTask owner;

    public BondStepRunnable(MelteTecTask melteTecTask, int mode) {
        this.mode = mode;
        this.owner = melteTecTask;
    }

    @Override
    public final void run() {
        MelteTecTask melteTecTask = owner;
        switch (mode) {
            case 0:
                MelteTecTask.writeAccountKeyMatchResult(melteTecTask);
                return;
            case 1:
                MelteTecTask.readAccountKeyFilter(melteTecTask);
                return;
            case 2:
                // Disconnecting first drops the old GATT link, so connectGatt starts a new one.
                melteTecTask.disconnectGatt();
                melteTecTask.connectGatt();
                return;
            default:
                MelteTecTask.writeAccountKeyMatchResult(melteTecTask);
        }
    }
}
