/*
 * Reports a failed firmware check on the fragment with a null firmware and the stored force flag,
 * returning kotlin.Unit. This is the same call that FirmwareCheckInvoker makes.
 */
package app.firmware.upgrade;

import app.func.ZeroArgFunction;

public final class RetryCheckInvoker implements ZeroArgFunction {
    public final FirmwareUpgradeFragment fragment;
    public final boolean force;

    public RetryCheckInvoker(FirmwareUpgradeFragment fragment, boolean force) {
        this.fragment = fragment;
        this.force = force;
    }

    @Override
    public final Object invoke() {
        fragment.showCheckFailed(null, force);
        return kotlin.Unit.INSTANCE;
    }
}
