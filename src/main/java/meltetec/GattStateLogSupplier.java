/*
 * Builds deferred log text for a MelteTecTask's GATT steps: mode 0 for a true account key filter
 * read result, 1 for a failed GATT connect, and any other value for the start of an account key
 * filter read. Each message ends with the task's address tag.
 */
package meltetec;

import java.util.function.Supplier;

import app.melody.settings.SettingsValueFunction;

public final class GattStateLogSupplier implements Supplier {
    public final int mode;
    public final MelteTecTask owner;

    public GattStateLogSupplier(MelteTecTask melteTecTask, int mode) {
        this.mode = mode;
        this.owner = melteTecTask;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return SettingsValueFunction.concat("readAccountKeyFilter readResult is true! address = ", owner.addressTag);
            case 1:
                return SettingsValueFunction.concat("connectGatt failed! address = ", owner.addressTag);
            default:
                return SettingsValueFunction.concat("readAccountKeyFilter address = ", owner.addressTag);
        }
    }
}
