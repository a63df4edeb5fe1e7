/*
 * Reacts to a set-command status for an earphone after a noise reduction mode is chosen. Events
 * with no context, no address or another device's address are dropped. A nonzero status goes to a
 * task posted on the item's handler. Status 0 sends the chosen mode type to the device and, for
 * mode type 10, first queues extra work on the main executor.
 */
package app.callbacks2;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget;

import java.util.function.Consumer;

import app.async.MelodyThreads;
import app.bluetooth2.DispatchTask;
import app.debug.messages.ActionRunnable;
import app.debug.messages.IntLogSupplier;

public final class ModeSetConsumer implements Consumer {
    public final Context context;
    public final NoiseReductionItem.ModeActionHandler handler;
    public final WhitelistConfigDTO.NoiseReductionMode mode;

    public ModeSetConsumer(NoiseReductionItem.ModeActionHandler modeActionHandler, Context context, WhitelistConfigDTO.NoiseReductionMode noiseReductionMode) {
        this.handler = modeActionHandler;
        this.context = context;
        this.mode = noiseReductionMode;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        DeviceControlWidget.ModeActionListener listener = this.handler;
        listener.getClass();
        Context context = this.context;
        // Compares against the address the view model holds at this moment, so events from any
        // other earphone are ignored.
        if (context == null || earphoneAddressStatus == null || TextUtils.isEmpty(earphoneAddressStatus.getAddress()) || !earphoneAddressStatus.getAddress().equals(listener.outer.mViewModel.macAddress)) {
            return;
        }
        int setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
        LogUtil2.debug("NoiseReductionItem", new IntLogSupplier(setCommandStatus, 12));
        // Any nonzero status stops here and no mode change is sent; the status and context are
        // handed to the posted task.
        if (setCommandStatus != 0) {
            NoiseReductionItem.getHandler(listener.outer).post(new DispatchTask(listener, setCommandStatus, context, 2));
            return;
        }
        WhitelistConfigDTO.NoiseReductionMode noiseReductionMode = this.mode;
        if (noiseReductionMode.getModeType() == 10) {
            MelodyThreads.MainThread.mainExecutor.execute(new ActionRunnable(11, listener));
        }
        // This line runs only for status 0 and runs for every mode type, including 10.
        NoiseReductionUtils.sendNoiseReductionAsync(noiseReductionMode.getModeType(), listener.outer.mViewModel.macAddress, "detail");
    }
}
