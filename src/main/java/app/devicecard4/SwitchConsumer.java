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
import app.guide.sound.ActionFunction;
import app.melody.dispatch.ViewEventAdapter;
import app.melody.settings.CallbackDispatcher;
import app.ui.handler.PlayToneStateMachine;
import melody.task.TaskFunction;
import network.NetworkEvent;
import app.util.SharedUtils;

import com.oplus.melody.common.util.IntentUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.List;
import java.util.function.Consumer;

/**
 * One Consumer class serves many call sites: selector picks the branch, and target is cast to the
 * type that branch expects. A mismatched pair throws ClassCastException.
 */
public final class SwitchConsumer implements Consumer {
    public final int selector;

    public SwitchConsumer(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    /**
     * Set once in the constructor; its type must match the selector.
     */
    public final Object target;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.selector) {
            case 0: {
                // A null state, or any state other than -1, is reported as true.
                Integer num = ((NetworkEvent) obj).state;
                ((ScreenStateRepository) this.target).dispatchEvent(ScreenStateRepository.NETWORK_EVENT_ID, "NetworkChangeEvent", num == null || num.intValue() != -1);
                return;
            }
            // Selectors 1, 9 and 10 share the same target type.
            case 1:
                ((ActionFunction) this.target).invoke(obj);
                return;
            case 2: {
                EarphoneAddressStatus status = (EarphoneAddressStatus) obj;
                PlayToneStateMachine.EnterFindModeState state = (PlayToneStateMachine.EnterFindModeState) this.target;
                PlayToneStateMachine machine = state.this$0$;
                // Results are handled only while a current state exists and only for the address
                // the machine is tracking.
                if (machine.current != null && status != null && !TextUtils.isEmpty(status.getAddress())
                        && status.getAddress().equals(machine.address)) {
                    int setCommandStatus = status.getSetCommandStatus();
                    LogUtil2.logDeferred("PlayToneStateMachine", new IntStateLogMessage(setCommandStatus, 5));
                    // Status 0 counts as success.
                    state.onSetCommandResult(setCommandStatus == 0, false);
                }
                return;
            }
            case 3: {
                LiveData liveData = (LiveData) obj;
                DeviceCardManager manager = (DeviceCardManager) this.target;
                // Each emitted live data gets its own observer bound to the manager.
                LiveDataHelper.observeForeverDirect(liveData, new DispatchObserver(3, manager));
                return;
            }
            case 4:
                MyDeviceProvider.handleSystemOnline((DeviceInfo) this.target, (SdkServiceBase) obj);
                return;
            case 5:
                ((ViewEventAdapter) this.target).invoke(obj);
                return;
            case 6:
                ((CallbackDispatcher) this.target).onDetectResultChanged((Integer) obj);
                return;
            case 7: {
                List list = (List) obj;
                HearingEnhancementActivity activity = (HearingEnhancementActivity) this.target;
                HearingEnhancementViewModel viewModel = activity.viewModel;
                // Usage is reported only when the view model still knows the earphone at its
                // address.
                EarphoneDTO earphone = viewModel.getEarphone(viewModel.address);
                if (earphone != null) {
                    String productId = IntentUtils.getStringExtra(activity.getIntent(), "product_id");
                    String address = activity.viewModel.address;
                    String reportInfo = EarphoneUtils.getReportInfo(earphone);
                    // A null list reports a count of zero.
                    SharedUtils.reportHearingEnhanceUsage(productId, address, earphone.getHearingEnhanceUsageStatus(),
                            list != null ? list.size() : 0, reportInfo, "");
                }
                return;
            }
            case 8:
                ((SwitchedUiCallback) this.target).invoke(obj);
                return;
            case 9:
                ((ActionFunction) this.target).invoke(obj);
                return;
            case 10:
                ((ActionFunction) this.target).invoke(obj);
                return;
            case 11:
                ((DatabaseActionFunction) this.target).invoke(obj);
                return;
            case 12:
                ((TaskFunction) this.target).invoke(obj);
                return;
            case 13:
                ((TaskFunction) this.target).invoke(obj);
                return;
            case 14:
                ((InvokeTransformer) this.target).invoke(obj);
                return;
            case 15:
                ((TaskFunction) this.target).invoke(obj);
                return;
            case 16:
                ((InvokeTransformer) this.target).invoke(obj);
                return;
            // Any selector not listed above, including negatives, goes to
            // app.guide.ActionFunction.
            default:
                ((app.guide.ActionFunction) this.target).invoke(obj);
                return;
        }
    }
}
