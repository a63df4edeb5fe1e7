/*
 * Builds deferred log text for a MelteTecTask, chosen by mode: 0 describes connectGatt, 1
 * setupService, and any other value writeAccountKeyMatchResult.
 */
package meltetec;

import java.util.function.Supplier;

import app.melody.settings.SettingsValueFunction;

public final class GattConnectLogSupplier implements Supplier {
    public final int mode;
    public final MelteTecTask owner;

    public GattConnectLogSupplier(MelteTecTask melteTecTask, int mode) {
        this.mode = mode;
        this.owner = melteTecTask;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                MelteTecTask melteTecTask = owner;
                // gatt is read when the message is built, so the log shows its value at logging
                // time, not at construction.
                return "connectGatt mGatt = " + melteTecTask.gatt + " address = " + melteTecTask.addressTag;
            case 1:
                return SettingsValueFunction.concat("setupService address = ", owner.addressTag);
            default:
                return SettingsValueFunction.concat("writeAccountKeyMatchResult address = ", owner.addressTag);
        }
    }
}
