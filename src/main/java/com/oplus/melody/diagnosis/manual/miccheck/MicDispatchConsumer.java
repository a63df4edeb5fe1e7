/*
 * Feeds a result-and-error pair from an asynchronous step to a handler chosen by the integer kind
 * given at construction. The value field holds the target for that kind, such as a callback,
 * dispatcher, DAO, repository, view model, fragment, context or device address. Each case casts
 * both the target and the arguments to the types it expects. Many kinds just forward the pair to
 * the target's invoke. Others act inline: they publish a device list, send a Bluetooth service
 * message, register privacy or preference listeners, update a guide scene state, or report a
 * failed command. If the kind and the value's type do not match, accept throws ClassCastException.
 */
package com.oplus.melody.diagnosis.manual.miccheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.action.MultiCaseBiFunction;
import app.ai.helpers.BasicFunctionsSupplier;
import app.ai.helpers.MelodyPreferences;
import app.ai.helpers.MelodyPreferences2;
import app.async.LogMessageSupplier2;
import app.async.MelodyThreads;
import app.bluetooth6.BtServiceHelper;
import app.callback2.ResultDispatcher;
import app.callbacks2.LambdaDispatcher;
import app.detection.DiagnosisCallback;
import app.devicecard3.TaskRunnable;
import app.devicecard5.EarDeviceCardRepository;
import app.dress.create.DressImageCallback;
import app.events2.LatestValueLiveData;
import app.melody.dispatch.CallbackDispatcher2;
import app.model.DefinitionLambda;
import app.tasks.ContextRunnable;
import app.tutorial.ContinuationLambda;

import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;
import android.app.Application;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.audiocheck.BoundFunction;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.model.db.EncryptedEquipmentMapper;
import com.oplus.melody.model.repository.zenmode.ResourceConfig;
import com.oplus.melody.mydevices.devicecard.noisereduction.NoiseReductionCommand;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogPanelFragment;
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionTryActivity;
import com.oplus.melody.ui.component.guide.GuideViewModel;
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class MicDispatchConsumer implements BiConsumer {
    /**
     * Set by the creator. Values above 28 fall to the default case, which forwards to a
     * ResultDispatcher.
     */
    public final int switching_field;
    public final Object value;

    public MicDispatchConsumer(int kind, Object value) {
        this.switching_field = kind;
        this.value = value;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object result, Object error) {
        switch (this.switching_field) {
            case 0:
                DiagnosisMicFragment.invokeNextEarMicCallback((MicResultFunction) this.value, result, error);
                return;
            case 1:
                DiagnosisMicFragment.invokeSendNextEarMicCallback((CallbackDispatcher2) this.value, result, error);
                return;
            case 2:
                DiagnosisVolumeFragment.invokeEarVolumeConsumer((ResultDispatcher) this.value, result, error);
                return;
            case 3:
                DiagnosisWearControlFragment.handle((DefinitionLambda) this.value, result, error);
                return;
            case 4:
                // Here the pair is a key and a list, not a result and an error. The key's LiveData
                // is created on first use by EncryptedEquipmentMapper kind 0. It then gets a fresh
                // ArrayList copy, so later edits to the caller's list do not reach observers.
                String key = (String) result;
                List list = (List) error;
                ((LatestValueLiveData) ((ConnectedDeviceEncryptDao) this.value).liveDataMap.computeIfAbsent(key, new EncryptedEquipmentMapper(0))).setValueIfChanged(new ArrayList(list));
                return;
            case 5:
                ResourceConfig resourceConfig = (ResourceConfig) result;
                Throwable configError = (Throwable) error;
                // The config and any error are ignored. Message 1053 goes to the Bluetooth service
                // with the address stored in value as param_address, whether or not an error came
                // in.
                Application application = AppContext.application;
                Intent createServiceIntent = BtServiceHelper.createServiceIntent(1053, application);
                createServiceIntent.putExtra("param_address", (String) this.value);
                BtServiceHelper.sendServiceMessage(application, createServiceIntent);
                return;
            case 6:
                ((ContinuationLambda) this.value).invoke(result, error);
                return;
            case 7:
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            case 8:
                ((LambdaDispatcher) this.value).invoke(result, error);
                return;
            case 9:
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            case 10:
                int dressFlags = CustomDressActivity.stableFlags;
                ((DressImageCallback) this.value).invoke(result, (Throwable) error);
                return;
            case 11:
                int dressFlags2 = CustomDressActivity.stableFlags;
                ((DressImageCallback) this.value).invoke(result, (Throwable) error);
                return;
            case 12:
                int dressFlags3 = CustomDressActivity.stableFlags;
                ((CallbackDispatcher2) this.value).invoke(result, error);
                return;
            case 13:
                Runnable runnable = (Runnable) this.value;
                Boolean accepted = (Boolean) result;
                Throwable checkError = (Throwable) error;
                // A failed check is logged but does not end the branch. A null or false result
                // then takes the waiting path below.
                if (checkError != null) {
                    LogUtil2.error("MelodyPreferences", "postOnBasicFunctionsAccepted check failed", checkError);
                }
                if (Boolean.TRUE.equals(accepted)) {
                    // When accepted, the runnable goes straight to
                    // MelodyPreferences.addPrivacyChangedRunnable.
                    MelodyPreferences.addPrivacyChangedRunnable(runnable);
                    return;
                } else {
                    BasicFunctionsSupplier basicFunctionsSupplier = new BasicFunctionsSupplier();
                    // Register the task once per runnable until basic functions are accepted
                    synchronized (MelodyPreferences2.privacyChangedRunnables) {
                        if (!MelodyPreferences2.privacyChangedRunnables.containsKey(runnable)) {
                            MelodyPreferences2.privacyChangedRunnables.put(runnable, new TaskRunnable(basicFunctionsSupplier, runnable));
                        }
                    }
                    return;
                }
            case 14:
                SharedPreferences sharedPreferences = (SharedPreferences) result;
                Throwable prefsError = (Throwable) error;
                EarDeviceCardRepository earDeviceCardRepository = (EarDeviceCardRepository) this.value;
                // getClass acts as a null check on the repository before its listener is read.
                earDeviceCardRepository.getClass();
                LogUtil2.debug("EarDeviceCardRepository", new LogMessageSupplier2(6, sharedPreferences));
                // Registers the repository's listener on the preferences passed in. A null
                // preferences object throws here, even when an error was also reported.
                sharedPreferences.registerOnSharedPreferenceChangeListener(earDeviceCardRepository.listener);
                return;
            case 15:
                Void guideResult = (Void) result;
                Throwable guideError = (Throwable) error;
                GuideViewModel guideViewModel = (GuideViewModel) this.value;
                // The scene state becomes 3 on error and 1 on success. The Void result is never
                // read.
                if (guideError != null) {
                    guideViewModel.sceneState.update(3);
                    return;
                } else {
                    guideViewModel.sceneState.update(1);
                    return;
                }
            case 16:
                Void commandResult = (Void) result;
                Throwable commandError = (Throwable) error;
                CompletableFuture<Void> completableFuture = NoiseReductionCommand.pendingCommand;
                // Success does nothing. On error, a ContextRunnable of kind 5 is posted to the
                // main thread with the stored context, and then the error is logged.
                if (commandError != null) {
                    MelodyThreads.runOnMain(new ContextRunnable(5, (Context) this.value));
                    LogUtil2.error("NoiseReductionCommand", "set exception", commandError);
                    return;
                }
                return;
            case 17:
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            case 18:
                ((CallbackDispatcher2) this.value).invoke(result, error);
                return;
            case 19:
                ((LambdaDispatcher) this.value).invoke(result, error);
                return;
            case 20:
                ((MultiCaseBiFunction) this.value).invoke(result, error);
                return;
            case 21:
                Void recoveryResult = (Void) result;
                Throwable recoveryError = (Throwable) error;
                FreeDialogPanelFragment freeDialogPanelFragment = (FreeDialogPanelFragment) this.value;
                // The parent bottom sheet is dismissed only when no callback is set, on success
                // and on error alike.
                if (freeDialogPanelFragment.callback == null && (freeDialogPanelFragment.getParentFragment() instanceof COUIBottomSheetDialogFragment)) {
                    ((COUIBottomSheetDialogFragment) freeDialogPanelFragment.getParentFragment()).dismiss();
                }
                if (recoveryError != null) {
                    // When a callback is set, an error is reported through onError instead, and
                    // the sheet is not dismissed.
                    if (freeDialogPanelFragment.callback != null) {
                        freeDialogPanelFragment.callback.onError();
                    }
                    LogUtil2.error("FreeDialogPanelFragment", "set setRecoveryTimeCommand", recoveryError);
                    return;
                }
                return;
            case 22:
                ((DiagnosisCallback) this.value).invoke(result, error);
                return;
            case 23:
                ((DiagnosisCallback) this.value).invoke(result, error);
                return;
            case 24:
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            case 25:
                // Spatial type results go through the provider's static helper along with the
                // stored BoundFunction.
                EarphoneControlProvider.invokeSpatialTypeCallback((BoundFunction) this.value, result, error);
                return;
            case 26:
                ((LambdaDispatcher) this.value).invoke(result, error);
                return;
            case 27:
                int headMotionFlags = HeadMotionTryActivity.stableFlags;
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            case 28:
                int tutorialFlags = TutorialGuideFunctionsActivity.stableFlags;
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
            // Any kind above 28 forwards the pair to a ResultDispatcher, like kinds 7, 9, 17, 24,
            // 27 and 28.
            default:
                ((ResultDispatcher) this.value).invoke(result, error);
                return;
        }
    }
}
