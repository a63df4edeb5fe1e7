/*
 * Turns a failed asynchronous call's Throwable into handling chosen by kind, using the captured
 * target and flag. Kind 0 returns LongPowerItem's error result. Kind 1 logs the cause and reports
 * a failed find-mode change to the state. Any other kind logs the error and posts a switch reset
 * to the HeadMotionFragment's activity, returning null.
 */
package app.dispatch;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem;

import app.earphone.props.HeadMotionFragment;
import app.feedback.SwitchRunnable;
import app.ui.handler.PlayToneStateMachine;

import java.util.concurrent.CancellationException;
import java.util.function.Function;

/**
 * 根据 kind 分派到对应的异常处理
 */
public final class ThrowableHandler implements Function {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ThrowableHandler(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Throwable error = (Throwable) obj;
        Object self = this.target;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                return LongPowerItem.onSetModeError((LongPowerItem) self, flag, error);
            case 1:
                PlayToneStateMachine.EnterFindModeState enterFindModeState = (PlayToneStateMachine.EnterFindModeState) self;
                // Logs at level 5 with the wrapped cause, not the outer throwable itself.
                LogUtil2.logAtLevel(5, "PlayToneStateMachine", "EnterFindModeState setFindMode isEnter = " + flag, error.getCause());
                // Reports failure and whether the cause was a cancellation. A null cause fails
                // instanceof, so it is not treated as cancelled.
                enterFindModeState.onSetFindModeResult(false, error.getCause() instanceof CancellationException);
                return null;
            default:
                LogUtil2.error("HeadMotionFragment", "setHeadMotionEnable error", error);
                Fragment fragment = (HeadMotionFragment) self;
                Activity activity = fragment.getActivity();
                // A detached fragment has no activity, so nothing is posted then.
                if (activity != null) {
                    activity.runOnUiThread(new SwitchRunnable(flag, fragment, 16));
                }

                return null;
        }
    }
}
