/*
 * Routes the outcome of an earphone set-mode command to a handler chosen by kind. The handler acts
 * on the captured target and the enabled value captured at construction. Kinds 0 and 1 return
 * whatever the LongPowerItem or AdaptiveEarItem result handler returns. Kind 2 posts a preference
 * update to the HeadMotionFragment's activity on the UI thread. Any other kind, including the 3
 * set by the two-argument constructor, logs the result and may close the HeadMotionTryFragment's
 * activity. Kind 2 and those other kinds return Unit.INSTANCE.
 */
package app.dispatch;

import kotlin.Unit;

import app.func.OneArgFunction;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem;
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem;
import com.oplus.melody.diagnosis.manual.upgrade.PreferenceUpdateRunnable;

import app.earphone.props.HeadMotionFragment;
import app.earphone.props.HeadMotionTryFragment;

/**
 * 根据 kind 分派到对应的设置结果回调
 */
public final class InvokeTransformer implements OneArgFunction {
    /**
     * Cast to a different class in each branch, so it must match kind or invoke throws
     * ClassCastException.
     */
    public final Object target;
    public final boolean enabled;
    public final int kind;

    public InvokeTransformer(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * The argument is cast to EarphoneAddressStatus before the switch, so callers must pass that
     * type or null.
     */
    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        EarphoneAddressStatus status = (EarphoneAddressStatus) obj;
        boolean enabled = this.enabled;
        Object self = this.target;
        switch (kind) {
            case 0:
                return LongPowerItem.onSetModeResult((LongPowerItem) self, enabled, status);
            case 1:
                return AdaptiveEarItem.onSetModeResult((AdaptiveEarItem) self, enabled, status);
            case 2:
                // A setCommandStatus of 0 counts as success. Unlike the default branch, this one
                // reads status without a null check.
                boolean success = status.getSetCommandStatus() == 0;
                Fragment fragment = (HeadMotionFragment) self;
                Activity activity = fragment.getActivity();
                // getActivity returns null once the fragment is detached, and then no update is
                // posted.
                if (activity != null) {
                    activity.runOnUiThread(new PreferenceUpdateRunnable(success, fragment, this.enabled, 1));
                }
                break;
            default:
                if (status != null) {
                    int setCommandStatus = status.getSetCommandStatus();
                    enabled = this.enabled;
                    LogUtil2.debug("HeadMotionTryFragment", "setHeadMotionTryMode isStart = " + enabled + ", state.setCommandStatus = " + setCommandStatus);
                    HeadMotionTryFragment headMotionTryFragment = (HeadMotionTryFragment) self;
                    Activity headMotionTryActivity = headMotionTryFragment.getActivity();
                    // Closes the page only when a start was requested (enabled true) and the
                    // command failed (nonzero status). The activity must still be alive, so a page
                    // that is already finishing or destroyed is left alone.
                    if (enabled && status.getSetCommandStatus() != 0 && headMotionTryActivity != null && !headMotionTryActivity.isFinishing() && !headMotionTryActivity.isDestroyed()) {
                        headMotionTryActivity.finish();
                    }
                }
        }

        return Unit.INSTANCE;
    }

    /**
     * Fixes kind at 3, which reaches the default branch of invoke.
     */
    public InvokeTransformer(boolean enabled, HeadMotionTryFragment instance) {
        this.kind = 3;
        this.enabled = enabled;
        this.target = instance;
    }
}
