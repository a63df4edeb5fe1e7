/*
 * Completion callback for a request that sets the binaural record switch. The request counts as
 * accepted when no error came back, a result is present, and either that result is for another
 * address or its status is 0. In that case the callback only logs. Otherwise it logs and flips the
 * binaural record preference back.
 */
package app.headset.shoot;

import android.text.TextUtils;

import app.soundcategory.LogMessageSupplier;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.CommandResult;

import java.util.function.BiConsumer;

public final class SwitchResultHandler implements BiConsumer {
    public final HeadsetShootFragment fragment;
    public final boolean checked;

    public SwitchResultHandler(HeadsetShootFragment headsetShootFragment, boolean checked) {
        fragment = headsetShootFragment;
        this.checked = checked;
    }

    @Override
    public final void accept(Object resultObj, Object errorObj) {
        CommandResult setCommandResult = (CommandResult) resultObj;
        Throwable th = (Throwable) errorObj;
        HeadsetShootFragment headsetShootFragment = this.fragment;
        headsetShootFragment.getClass();
        // For example, a null error with a result for another device takes this branch, so the
        // switch is not reverted. A null result with a null error falls through to the revert.
        if (th == null && setCommandResult != null && (!TextUtils.equals(headsetShootFragment.getDeviceAddress(), setCommandResult.getAddress()) || setCommandResult.getSetCommandStatus() == 0)) {
            LogUtils.debugLazy("HeadSetShootFragment", new SwitchStatusSupplier(headsetShootFragment, 1));
            return;
        }
        LogUtils.debugLazy("HeadSetShootFragment", new LogMessageSupplier(11, headsetShootFragment));
        // revert the switch to its state before the failed request
        headsetShootFragment.getBinauralRecordPreference().setChecked(!checked);
    }
}
