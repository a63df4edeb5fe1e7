/*
 * Routes one accepted value to one of several actions chosen by a fixed selector, each acting on a
 * target object given at construction. Selector 2 takes a find-mode command result and passes it
 * to a play-tone state only when it matches the tracked device. Selector 3 attaches a permanent
 * observer to a LiveData. Selector 4 sends a device's MAC address through a service. The other
 * selectors hand the value unchanged to the target's invoke or callback method.
 */
package app.devicecard4;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.async.DispatchObserver;
import app.async.IntStateLogMessage;
import app.async.LiveDataHelper;
import app.devicecard2.SdkServiceBase;
import app.devicecard5.DeviceCardManager;
import app.dispatch.InvokeTransformer;
import app.dress.SwitchedUiCallback;
import app.guide.DatabaseActionFunction;
import app.melody.settings.CallbackDispatcher;
import app.ui.handler.PlayToneStateMachine;
import melody.task.MutexTask;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.function.Consumer;

/**
 * The target's runtime type must match what the selector's branch casts it to, or accept throws
 * ClassCastException.
 */
public final class SwitchConsumer implements Consumer {
    /**
     * Set once in the constructor; 2, 3, 4, 6, 8, 11, 13 and 14 have their own branches, and every
     * other value falls to the default branch.
     */
    public final int selector;

    public SwitchConsumer(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    /**
     * The object each branch acts on; its expected type depends on the selector.
     */
    public final Object target;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.selector) {
            case 2: {
                EarphoneAddressStatus status = (EarphoneAddressStatus) obj;
                PlayToneStateMachine.EnterFindModeState state = (PlayToneStateMachine.EnterFindModeState) this.target;
                PlayToneStateMachine machine = state.playToneStateMachine;
                // Results are handled only while the machine has its state handler and only for the
                // address the machine is tracking.
                if (machine.handler != null && status != null && !TextUtils.isEmpty(status.getAddress())
                        && status.getAddress().equals(machine.deviceAddress)) {
                    // Only status 0 counts as success: 0 calls onSetFindModeResult(true, false),
                    // and any other status, such as 1, calls it with false.
                    int setCommandStatus = status.getSetCommandStatus();
                    LogUtil2.logDeferred("PlayToneStateMachine", new IntStateLogMessage(setCommandStatus, 5));
                    state.onSetFindModeResult(setCommandStatus == 0, false);
                }
                return;
            }
            case 3: {
                LiveData liveData = (LiveData) obj;
                DeviceCardManager manager = (DeviceCardManager) this.target;
                // The observer is added with observeForever semantics and is not removed here, so
                // it keeps receiving updates for the LiveData's lifetime.
                LiveDataHelper.observeForeverDirect(liveData, new DispatchObserver(3, manager));
                return;
            }
            case 4:
                MyDeviceProvider.sendMacAddress((DeviceInfo) this.target, (SdkServiceBase) obj);
                return;
            case 6:
                ((CallbackDispatcher) this.target).onDetectResultChanged((Integer) obj);
                return;
            case 8:
                ((SwitchedUiCallback) this.target).invoke(obj);
                return;
            case 11:
                ((DatabaseActionFunction) this.target).invoke(obj);
                return;
            case 13:
                ((MutexTask) this.target).invoke(obj);
                return;
            case 14:
                ((InvokeTransformer) this.target).invoke(obj);
                return;
            // Covers every unlisted selector, for example 0, 1, 5 or 7, all of which expect an
            // ActionFunction target.
            default:
                ((app.guide.ActionFunction) this.target).invoke(obj);
                return;
        }
    }
}
