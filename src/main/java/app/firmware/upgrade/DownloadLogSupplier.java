/*
 * Builds one of two log lines from the fragment's fields at get() time. Kind 0 reports the
 * download-or-upgrade continue step with the masked device address. Any other kind reports the
 * state on pause.
 */
package app.firmware.upgrade;

import app.hearing2.SessionCallbacks;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class DownloadLogSupplier implements Supplier {
    public final int kind;
    public final FirmwareUpgradeFragment fragment;

    public DownloadLogSupplier(FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return SettingsValueFunction.concat("m_spp_le.downloadOrUpgradeContinue ", LogUtil2.mask(this.fragment.getMDeviceAddress()));
            default:
                // mState is fetched from the fragment only when the message is built, so it shows
                // the state at logging time.
                return SessionCallbacks.concatWithInt(this.fragment.getMState(), "onPause mState = ");
        }
    }
}
