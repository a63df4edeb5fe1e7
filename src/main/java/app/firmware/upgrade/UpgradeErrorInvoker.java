/*
 * Forwards a stored upgrade error code to the fragment's onEventUpgradeError when invoked,
 * returning kotlin.Unit so it can be passed wherever a ZeroArgFunction is expected.
 */
package app.firmware.upgrade;

import app.func.ZeroArgFunction;

public final class UpgradeErrorInvoker implements ZeroArgFunction {
    public final FirmwareUpgradeFragment fragment;
    public final int errorCode;

    public UpgradeErrorInvoker(FirmwareUpgradeFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        fragment.onEventUpgradeError(errorCode);
        return kotlin.Unit.INSTANCE;
    }
}
