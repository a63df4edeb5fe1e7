/*
 * Packs six callbacks behind one Function. The type code picks the branch, and each branch casts
 * the stored receiver and argument to the types it needs. Four branches take the throwable from a
 * failed future and return null after logging it or passing it on. Case 3 maps an EarphoneService
 * to whether a capsule is showing, and case 4 reads a stored privacy preference.
 */
package app.callbacks2;

import android.content.Context;
import android.os.Bundle;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.function.Function;

import app.action.LeAudioTaskRunnable;
import app.async.MelodyThreads;
import app.callbacks.DispatchRunnable;
import app.devicecard2.CapsuleInfo2;
import app.devicecard2.EarphoneService;
import app.valrolix.ValroLixManager;
import app.ai.helpers.MelodyPreferences2;
import app.firmware.FirmwareValueHolder;

public final class ExceptionHandler implements Function {
    public final int type;
    public final Object argument;
    public final Object receiver;

    public ExceptionHandler(int type, Object receiver, Object argument) {
        this.receiver = receiver;
        this.type = type;
        this.argument = argument;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        switch (this.type) {
            case 0:
                // Hands the failure, manager and card to the main thread, so whatever handles them
                // runs there and not on the thread that completed the future.
                MelodyThreads.runOnMain(new DispatchRunnable((NoiseReductionChildModeManager) this.receiver, (Throwable) input, (AbstractNoiseCard) this.argument, 1));
                return null;
            case 1:
                Throwable cause = (Throwable) input;
                DeviceControlWidget.ModeActionListener listener = (NoiseReductionItem.ModeActionHandler) this.receiver;
                listener.getClass();
                // A failure caused by cancellation is only logged at info level, and no recovery
                // task is posted.
                if (cause.getCause() instanceof CancellationException) {
                    LogUtil2.info("NoiseReductionItem", "user operator canceled, return");
                } else {
                    NoiseReductionItem.getHandler(listener.outer).post(new LeAudioTaskRunnable(13, listener, (Context) this.argument));
                    LogUtil2.error("NoiseReductionItem", "onModeActionClick exception", cause);
                }
                return null;
            case 2:
                Throwable failure = (Throwable) input;
                LogUtil2.error("FirmwareRepository",
                        "startAutoUpgradeInner exceptionally autoOTA " + LogUtil2.redact((String) this.receiver), failure);
                ((FirmwareValueHolder) this.argument).compareAndSetStatus(1, 4);
                return null;
            case 3:
                EarphoneService earphoneService = (EarphoneService) input;
                ValroLixManager valroLixManager = (ValroLixManager) this.receiver;
                valroLixManager.getClass();
                CapsuleInfo2 capsule = earphoneService.getCurrentCapsule();
                return ValroLixManager.isCapsuleShowing((String) this.argument, capsule);
            case 4:
                // The key comes from the input, and the stored argument is passed along to the
                // lookup; a null result falls back to MelodyPreferences2.lock, so this branch does
                // not return null.
                return Objects.requireNonNullElse(MelodyPreferences2.getPreferenceValue(((MelodyApplication) this.receiver).getSharedPreferences("melody-model-privacy", 0), (String) input, this.argument), MelodyPreferences2.lock);
            default:
                Throwable exception = (Throwable) input;
                int i = HearingEnhancementActivity.DEFAULT_REQUEST;
                HearingEnhancementActivity hearingEnhancementActivity = (HearingEnhancementActivity) this.receiver;
                hearingEnhancementActivity.getClass();
                LogUtil2.error("HearingEnhancementActivity", "getUsageEnhanceEntityFuture cancel or exception", exception);
                // The views are still built after a failure, using the Bundle passed as the
                // argument.
                hearingEnhancementActivity.initViews((Bundle) this.argument);
                return null;
        }
    }
}
