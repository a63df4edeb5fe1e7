/*
 * Runs one deferred action picked by kind, applying the captured boolean to the captured target
 * through a static or instance handler. Two constructors fill the same three fields from arguments
 * in different order, so an instance behaves the same whichever one built it. Kind 9 and any value
 * not listed take the default branch, which updates a HearingOptimizeItem.
 */
package app.dispatch;

import android.os.Bundle;

import com.oplus.melody.btsdk.settinglib.LeDevice;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.ManualCheckFragment;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.onespace.OneSpaceDetailActivity;
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem;
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem;
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem;

import app.bluetooth6.BtServiceHelper;
import app.debug.messages.BooleanLogSupplier;
import app.finddevice.FindDeviceFragment;
import app.ui.handler.PlayToneStateMachine;

/**
 * 根据 kind 分派到对应的任务
 */
public final class RunnableAction implements Runnable {
    /**
     * Its runtime type depends on kind: a device address String for kind 1, a
     * FindDeviceFragment.FindDeviceCallback for kind 7, an OneSpaceDetailActivity for kind 8.
     */
    public final Object target;
    public final boolean flag;
    public final int kind;

    public RunnableAction(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        boolean value = flag;
        Object self = this.target;
        switch (kind) {
            case 0:
                LongPowerItem.onModeStateChanged((LongPowerItem) self, value);
                break;
            case 1:
                // Kind 1 sends the screen state to the Bluetooth service for the address held in
                // target.
                Bundle bundle = new Bundle();
                // 屏幕亮起时为 0，熄灭时为 1
                bundle.putInt("param_host_triangle_is_screen_on", flag ? 0 : 1);
                // The message is built only if the logger asks for it, with the flag passed along
                // for the text.
                LogUtil2.logLazy("SyncExecutor", new BooleanLogSupplier(8, flag));
                BtServiceHelper.sendHostTriangleInfo(AppContext.application, (String) self, bundle);
                break;
            case 2:
                LeDevice.onStateChanged((LeDevice) self, value);
                break;
            case 3:
                AdaptiveVolumeItem.revertChecked((AdaptiveVolumeItem) self, value);
                break;
            case 4:
                CollectLogsItem.updateChecked((CollectLogsItem) self, value);
                break;
            case 5:
                ManualCheckFragment.applyResultLayout(value, (ManualCheckFragment) self);
                break;
            case 6:
                DiagnosisBatteryFragment.finishCheckAndExit(value, (DiagnosisBatteryFragment) self);
                break;
            case 7:
                FindDeviceFragment.FindDeviceCallback findDeviceCallback = (FindDeviceFragment.FindDeviceCallback) self;
                FindDeviceFragment fragment = findDeviceCallback.fragment;
                // Marks find state 1 first, then sends message 5 to the tone state machine if one
                // exists, and only then reports the mode change to the callback.
                fragment.postFindState(1);
                PlayToneStateMachine playToneStateMachine = fragment.playToneStateMachine;
                if (playToneStateMachine != null) {
                    playToneStateMachine.sendMessageWhat(5);
                }

                findDeviceCallback.onFindModeChanged(1, value);
                break;
            case 8:
                int code = OneSpaceDetailActivity.defaultCode;
                OneSpaceDetailActivity oneSpaceDetailActivity = (OneSpaceDetailActivity) self;
                // Does nothing for an activity that is already destroyed or finishing. A true
                // value only logs, while false dismisses the panel and finishes the page.
                // overridePendingTransition(0, 0) drops the window exit animation.
                if (!oneSpaceDetailActivity.isDestroyed() && !oneSpaceDetailActivity.isFinishing()) {
                    if (value) {
                        LogUtil2.debug("OneSpaceDetailActivity", "mDismissRunnable isScreenLocked!");
                    } else {
                        oneSpaceDetailActivity.panelDialog.dismiss(false);
                        oneSpaceDetailActivity.finishAfterTransition();
                        oneSpaceDetailActivity.overridePendingTransition(0, 0);
                    }

                    return;
                }
                break;
            default:
                HearingOptimizeItem.updateChecked((HearingOptimizeItem) self, value);
                break;
        }

    }

    /**
     * Same fields as the other constructor, with flag and target in swapped argument order.
     */
    public RunnableAction(boolean flag, Object target, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }
}
