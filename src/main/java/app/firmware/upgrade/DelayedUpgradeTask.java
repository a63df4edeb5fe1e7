/*
 * Runs one of three deferred actions, chosen by kind, through the ZeroArgFunction interface,
 * casting the two untyped fields to what that kind needs. Kind 0 finishes a firmware check on the
 * upgrade fragment. Kind 1 formats a string resource with the second value. Any other kind
 * compiles the second value as SQL on a Room database. A caller that pairs a kind with the wrong
 * objects gets a ClassCastException at invoke time.
 */
package app.firmware.upgrade;

import app.func.ZeroArgFunction;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

public final class DelayedUpgradeTask implements ZeroArgFunction {
    public final int kind;
    public final Object first;
    public final Object second;

    public DelayedUpgradeTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                FirmwareUpgradeFragment firmwareUpgradeFragment = (FirmwareUpgradeFragment) first;
                // A true flag is what UpgradeCancelListener sets when the check dialog is
                // cancelled, so this late result is dropped.
                if (firmwareUpgradeFragment.getMIsChecking()) {
                    LogUtil2.debug("FirmwareUpgradeFragment", "user have canceled when invokeDelay content call");
                    return kotlin.Unit.INSTANCE;
                }
                // When the fragment is no longer added, the task stops after a warning, before it
                // touches the dialog or reports anything.
                if (!firmwareUpgradeFragment.isAdded()) {
                    LogUtil2.warn("FirmwareUpgradeFragment", "invokeDelay, !isAdded");
                    return kotlin.Unit.INSTANCE;
                }
                // The dialog may be null. It is closed before the found version is reported.
                androidx.appcompat.app.AppCompatDialog checkDialog = firmwareUpgradeFragment.getTimeOutDialog();
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
                // second must be a FirmwareDTO for this kind.
                firmwareUpgradeFragment.onFirmwareVersionFound((FirmwareDTO) second, true);
                return kotlin.Unit.INSTANCE;
            case 1:
                return ((MelodyApplication) first).getString(2131820850, (String) second);
            default:
                return ((androidx.room.RoomDatabase) first).compileStatement((String) second);
        }
    }
}
