/*
 * Gives the log line either for a firmware check skipped because the device is disconnected, with
 * its masked address (kind 0), or, for any other kind, for an error tip shown before the upgrade
 * completed, with the current state.
 */
package app.firmware.upgrade;

import app.hearing2.SessionCallbacks;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class ErrorTipLogSupplier implements Supplier {
    public final int kind;
    public final FirmwareUpgradeFragment fragment;

    public ErrorTipLogSupplier(FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return SettingsValueFunction.concat("checkFirmware IGNORE disconnected ", LogUtil2.mask(this.fragment.getMDeviceAddress()));
            default:
                // The state is read from the fragment only when get() runs, not when the supplier
                // is created.
                return SessionCallbacks.concatWithInt(this.fragment.getMState(), "showErrorTips: upgrade not complete, mState=");
        }
    }
}
