/*
 * Builds deferred success log text for a MelteTecTask: mode 0 reports a successful account key
 * match write, and any other mode a successful service discovery. Both messages end with the
 * task's address tag.
 */
package meltetec;

import java.util.function.Supplier;

import app.melody.settings.SettingsValueFunction;

public final class GattResultLogSupplier implements Supplier {
    public final int mode;
    public final MelteTecTask owner;

    public GattResultLogSupplier(MelteTecTask melteTecTask, int mode) {
        this.mode = mode;
        this.owner = melteTecTask;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return SettingsValueFunction.concat("writeAccountKeyMatchResult success, address = ", owner.addressTag);
            default:
                return SettingsValueFunction.concat("onServicesDiscovered success, address = ", owner.addressTag);
        }
    }
}
