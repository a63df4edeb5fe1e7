/*
 * Completion callback for a request that sets the take-photo switch, using the same acceptance
 * test as the binaural record handler. On acceptance it logs through LogMessageSupplier2. An
 * error, a missing result, or a nonzero status for the fragment's own address instead logs the
 * failure text and flips the take-photo preference back.
 */
package app.headset.shoot;

import app.logging2.LogMessageSupplier2;

import android.text.TextUtils;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.CommandResult;

import java.util.function.BiConsumer;

public final class SwitchSetResultHandler implements BiConsumer {
    public final HeadsetShootFragment fragment;
    public final boolean checked;

    public SwitchSetResultHandler(HeadsetShootFragment headsetShootFragment, boolean checked) {
        fragment = headsetShootFragment;
        this.checked = checked;
    }

    @Override
    public final void accept(Object resultObj, Object errorObj) {
        CommandResult setCommandResult = (CommandResult) resultObj;
        Throwable th = (Throwable) errorObj;
        HeadsetShootFragment headsetShootFragment = this.fragment;
        headsetShootFragment.getClass();
        // Example: no error and status 0 for the fragment's address returns here, while status 1
        // for that same address reaches the revert.
        if (th == null && setCommandResult != null && (!TextUtils.equals(headsetShootFragment.getDeviceAddress(), setCommandResult.getAddress()) || setCommandResult.getSetCommandStatus() == 0)) {
            LogUtils.debugLazy("HeadSetShootFragment", new LogMessageSupplier2(15, headsetShootFragment));
            return;
        }
        LogUtils.debugLazy("HeadSetShootFragment", new SwitchStatusSupplier(headsetShootFragment, 0));
        // revert the switch to its state before the failed request
        headsetShootFragment.getTakePhotoPreference().setChecked(!checked);
    }
}
