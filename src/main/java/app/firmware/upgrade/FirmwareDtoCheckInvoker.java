/*
 * Reports a failed firmware check on the fragment, passing the firmware object and force flag
 * captured at construction, then returns kotlin.Unit as ZeroArgFunction requires.
 */
package app.firmware.upgrade;

import app.func.ZeroArgFunction;

import com.oplus.melody.model.repository.firmware.FirmwareDTO;

public final class FirmwareDtoCheckInvoker implements ZeroArgFunction {
    public final FirmwareUpgradeFragment fragment;
    public final FirmwareDTO firmware;
    public final boolean force;

    public FirmwareDtoCheckInvoker(FirmwareUpgradeFragment fragment, FirmwareDTO firmware, boolean force) {
        this.fragment = fragment;
        this.firmware = firmware;
        this.force = force;
    }

    @Override
    public final Object invoke() {
        // Unlike FirmwareCheckInvoker, which passes null, this passes the captured firmware
        // object.
        fragment.showCheckFailed(firmware, force);
        return kotlin.Unit.INSTANCE;
    }
}
