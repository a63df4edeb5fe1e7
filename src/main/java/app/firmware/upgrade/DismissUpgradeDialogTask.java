/*
 * Closes the fragment's time-out dialog, if there is one, and shows the same error tip resource on
 * both paths, each returning kotlin.Unit. Kind 0 first gives up when the cancel flag is set and
 * logs a warning when the fragment is detached. Any other kind skips the cancel test and returns
 * silently when detached.
 */
package app.firmware.upgrade;

import app.func.ZeroArgFunction;

import com.oplus.melody.common.util.LogUtil2;

public final class DismissUpgradeDialogTask implements ZeroArgFunction {
    public final int kind;
    public final FirmwareUpgradeFragment fragment;

    public DismissUpgradeDialogTask(FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        FirmwareUpgradeFragment firmwareUpgradeFragment = this.fragment;
        switch (kind) {
            case 0:
                // The user already cancelled the check
                if (firmwareUpgradeFragment.getMIsChecking()) {
                    return kotlin.Unit.INSTANCE;
                }
                // Tested after the cancel flag, so a cancelled check returns without the warning
                // even if the fragment is also detached.
                if (!firmwareUpgradeFragment.isAdded()) {
                    LogUtil2.warn("FirmwareUpgradeFragment", "invokeDelay, !isAdded");
                    return kotlin.Unit.INSTANCE;
                }
                androidx.appcompat.app.AppCompatDialog checkDialog = firmwareUpgradeFragment.getTimeOutDialog();
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
                firmwareUpgradeFragment.showErrorTips(2131821197);
                return kotlin.Unit.INSTANCE;
            default:
                // There is no cancel-flag test here, so this path still shows the tip after the
                // user has cancelled a check.
                if (!firmwareUpgradeFragment.isAdded()) {
                    return kotlin.Unit.INSTANCE;
                }
                androidx.appcompat.app.AppCompatDialog upgradeDialog = firmwareUpgradeFragment.getTimeOutDialog();
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
                firmwareUpgradeFragment.showErrorTips(2131821197);
                return kotlin.Unit.INSTANCE;
        }
    }
}
