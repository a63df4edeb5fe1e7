/*
 * A single listener type stands in for many Android, preference, media and IPC callbacks: the
 * final field kind picks which behaviour a callback runs, and target is the object that behaviour
 * acts on, cast to whatever type that branch expects. onToggle, onActivityResult,
 * onPreferenceChange, onPreferenceClick and apply switch on kind, while the remaining callbacks
 * ignore it and cast target directly. A kind paired with the wrong target type fails with
 * ClassCastException when the callback fires, not at construction. The two final fields are the
 * only state, so one instance can be reused across calls without ordering concerns.
 */
package app.dispatch3;

import kotlin.Unit;
import androidx.activity.result.ActivityResultCallback;
import app.detail2.AISummaryFragment;
import android.content.Context;
import android.os.RemoteException;
import androidx.activity.result.ActivityResult;
import androidx.core.widget.NestedScrollView;
import androidx.media3.session.MediaController;
import androidx.preference.Preference;
import androidx.viewpager2.widget.ViewPager2;
import callbacks.ConsumerAdapter;
import app.ui.click.ViewClickDispatcher;
import com.coui.appcompat.indicator.COUIPageIndicator;
import com.coui.appcompat.preference.COUICheckBoxPreference;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.control.CustomNoisePreferenceFragment;
import com.oplus.melody.ui.component.control.EarControlState;
import com.oplus.melody.ui.component.control.EarControlViewModel;
import com.oplus.melody.ui.component.control.dialog.MultiSelectVO;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;
import com.oplus.melody.ui.widget.sound.MelodyColorNumberPicker;
import app.bluetooth2.DispatchFunction;
import app.events2.ActionConsumer;
import device.control.preference.DeviceControlPreferenceUtils;
import app.melody.settings.ActionDispatcher;
import app.callbacks3.AppBarDividerController;
import app.earphone2.EarphoneActionFunction;
import app.firmware.upgrade.ActivityResultLogSupplier;
import app.action.MultiCaseFunction;
import app.debug.TutorialGuideVoiceAssistFragment;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import logging.EponaLog;
import app.logging2.LogMessageSupplier2;
import app.control.NoiseTypePreferenceLogSupplier;
import player.PlayerController;
import app.bluetooth7.GoldHearingRouter;
import voiceassist.ListCallback;
import voiceassist.VoiceCommandFragment;
import settings.SwitchErrorHandler;
import settings.SwitchResultHandler;
import app.headset.shoot.HeadsetShootFragment;
import ui.sleepdetection.SleepDetectionSettingsFragment;
import sound.settings.SoundSettingsFragment;
import app.soundcategory.LogMessageSupplier;
import app.noise.init.SupportUtils;
import app.async.MelodyThreads;
import transition.ResultCallbackHolder;
import app.ai.helpers.MelodyPreferences2;
import app.ai.helpers.OperatorUtils;
import voiceswitch.VoiceSwitchConsumer;
import voiceswitch.VoiceSwitchErrorHandler;

public final class MultiListener implements com.oplus.epona.Call.Callback, ActivityResultCallback, NestedScrollView.OnScrollChangeListener,
        Preference.OnPreferenceChangeListener, androidx.arch.core.util.Function, MelodyColorNumberPicker.OnToggleListener,
        Preference.OnPreferenceClickListener, GoldHearingRouter.ClickListener, com.google.common.base.Function, COUIPageIndicator.OnIndicatorDotClickListener,
        app.text.ClickableText.OnClickListener, DiagnosisDialogUtil.DialogListener {
    /**
     * Branch selector. Cases used are 9 in onToggle, 1 in onActivityResult, 3, 26 and 27 in
     * onPreferenceChange, 6 in onPreferenceClick, and 4 and 7 in apply. Any other value falls into
     * each method's default branch rather than failing.
     */
    public final int kind;
    /**
     * Receiver of the chosen behaviour. Most branches dereference it without a null check, so it
     * must be non-null and of the type the selected kind's branch casts it to.
     */
    public final Object target;

    /**
     * Nothing is validated here; the caller must pair kind and target correctly for every callback
     * the instance will be registered for.
     */
    public MultiListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onToggle(boolean checked) {
        // Kind 9 delegates to the firmware auto-update item; every other kind assumes a
        // HeadsetShootFragment target.
        switch (kind) {
            case 9:
                AutoFirmwareUpdateItem.onSwitchChanged((AutoFirmwareUpdateItem) target, checked);
                return;
            default:
                {
                    HeadsetShootFragment fragment = (HeadsetShootFragment) target;
                    // Only a switch to checked installs the click listener; unchecking leaves
                    // whatever listener shootView already has in place.
                    if (checked) {
                        fragment.shootView.setOnClickListener(new ViewClickDispatcher(10, fragment));
                    }
                    return;
                }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((AppBarDividerController) target).updateDividerAlpha(scrollY);
    }

    @Override
    public void callback() {
        // Dialog confirmation ignores kind and always forwards to the box button item.
        BoxButtonItem.onDialogConfirm((BoxButtonItem) target);
    }

    @Override
    public void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult) value;
        // Kind 1 reports success to a stored consumer; every other kind treats the result as
        // coming from the firmware upgrade flow.
        switch (kind) {
            case 1:
                {
                    Consumer<Boolean> consumer = ((ResultCallbackHolder) target).resultConsumer;
                    // With no consumer registered, the result is silently dropped.
                    if (consumer != null) {
                        // -1 is Activity.RESULT_OK, so the consumer gets true only for OK; for
                        // example RESULT_CANCELED (0) yields false.
                        consumer.accept(result.getResultCode() == -1);
                    }
                    return;
                }
            default:
                {
                    // The result is logged before any decision, so it is recorded whether the
                    // upgrade starts or the activity finishes.
                    LogUtil2.debug("FirmwareUpgradeActivity", new ActivityResultLogSupplier(result, 0));
                    int resultCode = result.getResultCode();
                    FirmwareUpgradeActivity activity = (FirmwareUpgradeActivity) target;
                    // Example: result code 0 with isContinueAllowed() false finishes the activity;
                    // result code 1, or any code when continuing is allowed, starts the upgrade.
                    if (resultCode == 1 || MelodyPreferences2.isContinueAllowed()) {
                        activity.startUpgrade();
                    } else {
                        activity.finish();
                    }
                    return;
                }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            // Kind 3 enforces a minimum number of selected noise types. It applies the checkbox
            // state itself and returns false, so the preference framework does not apply the new
            // value again.
            case 3:
                {
                    boolean booleanValue = (Boolean) newValue;
                    CustomNoisePreferenceFragment fragment = (CustomNoisePreferenceFragment) target;
                    MultiSelectVO multiSelect = fragment.multiSelectVO;
                    int minimumChooseCount;
                    if (multiSelect != null) {
                        minimumChooseCount = multiSelect.getMinimumChooseCount();
                    } else {
                        // Without a MultiSelectVO the minimum defaults to 2.
                        minimumChooseCount = 2;
                    }
                    if (!booleanValue) {
                        EarControlViewModel viewModel = fragment.mViewModel;
                        // Unchecking is refused while the selection is at or below the minimum.
                        // Example: minimum 2 with two keys selected shows a toast and keeps the
                        // box checked; with three selected the key is removed and two remain.
                        if (viewModel.selectedKeys.size() <= minimumChooseCount) {
                            Context context = AppContext.context;
                            AppContext.showToast(context,
                                    context.getString(minimumChooseCount == 2 ? 2131822392 : 2131822099));
                            return false;
                        }
                    }
                    COUICheckBoxPreference checkBox = (COUICheckBoxPreference) preference;
                    // The checkbox is set here by hand because this branch returns false, which
                    // stops the framework from changing it.
                    checkBox.setChecked(booleanValue);
                    if (booleanValue) {
                        EarControlViewModel viewModel = fragment.mViewModel;
                        viewModel.selectedKeys.add(checkBox.getKey());
                    } else {
                        EarControlViewModel viewModel = fragment.mViewModel;
                        viewModel.selectedKeys.remove(checkBox.getKey());
                    }
                    // The count title is refreshed after selectedKeys changes, so it shows the new
                    // size.
                    Preference countPreference = fragment.countPreference;
                    if (countPreference != null) {
                        Context context = fragment.requireContext();
                        EarControlViewModel viewModel = fragment.mViewModel;
                        countPreference.setTitle(
                                DeviceControlPreferenceUtils.getCountDescription(viewModel.selectedKeys.size(), context));
                    }
                    LogUtil2.debug("CustomNoisePreferenceFragment", new NoiseTypePreferenceLogSupplier(0, preference));
                    return false;
                }
            case 26:
                {
                    // Kind 26 sends the voice assist switch state to the earphone and returns true
                    // at once, so the preference shows the new value before the device answers.
                    VoiceAssistFragment fragment = (VoiceAssistFragment) target;
                    boolean booleanValue = (Boolean) newValue;
                    CompletableFuture<EarphoneAddressStatus> future = fragment.switchFuture;
                    if (future != null) {
                        // Cancelling the previous request means that only the latest toggle's
                        // request stays pending.
                        future.cancel(true);
                    }
                    // The stored future is the raw setSwitchStatus future, not the chained stage,
                    // so the next toggle cancels the request itself. Success is handled on the
                    // main thread, and failures go to VoiceSwitchErrorHandler.
                    String address = fragment.address;
                    (fragment.switchFuture = EarphoneRepository.getInstance().setSwitchStatus(57, booleanValue, address))
                            .thenAcceptAsync(new VoiceSwitchConsumer(fragment, booleanValue, 1),
                                    MelodyThreads.MainThread.executor)
                            .exceptionally(new VoiceSwitchErrorHandler(fragment, booleanValue, 1));
                    return true;
                }
            case 27:
                {
                    boolean booleanValue = (Boolean) newValue;
                    // Kind 27 works like kind 26 on VoiceAssistFragment2 but calls beforeSwitch()
                    // first and sends a different switch id.
                    VoiceAssistFragment2 fragment = (VoiceAssistFragment2) target;
                    CompletableFuture<EarphoneAddressStatus> future = fragment.switchFuture;
                    if (future != null) {
                        future.cancel(true);
                    }
                    fragment.beforeSwitch();
                    String address = fragment.address;
                    CompletableFuture switchFuture = EarphoneRepository.getInstance()
                            .setSwitchStatus(20, booleanValue, address);
                    // The future is stored before handlers are attached, so a quick second toggle
                    // can still cancel it.
                    fragment.switchFuture = switchFuture;
                    // A null future from setSwitchStatus attaches no handlers, but the method
                    // still returns true.
                    if (switchFuture != null) {
                        SwitchResultHandler handler = new SwitchResultHandler(1, fragment, booleanValue);
                        // The result handler runs on the main-thread executor, wrapped in a
                        // ConsumerAdapter; a failure in either stage reaches SwitchErrorHandler.
                        CompletableFuture accepted = switchFuture.thenAcceptAsync(new ConsumerAdapter(18, handler),
                                MelodyThreads.MainThread.executor);
                        if (accepted != null) {
                            accepted.exceptionally(new SwitchErrorHandler(1, fragment, booleanValue));
                        }
                    }
                    return true;
                }
            default:
                {
                    boolean booleanValue = (Boolean) newValue;
                    // The default kind drives a voice command toggle whose outcome is reported
                    // through a chained future stored in playFuture.
                    VoiceCommandFragment fragment = (VoiceCommandFragment) target;
                    CompletableFuture<EarphoneAddressStatus> future = fragment.playFuture;
                    if (future != null) {
                        future.cancel(true);
                    }
                    CompletableFuture prepared;
                    // Enabling first runs LogMessageSupplier on the common ForkJoinPool
                    // (supplyAsync with no executor), then composes the dispatcher step on the
                    // main thread. Disabling starts from a future already completed with TRUE and
                    // skips that step.
                    if (booleanValue) {
                        CompletableFuture supplied = CompletableFuture.supplyAsync(new LogMessageSupplier(15, fragment));
                        ActionDispatcher dispatcher = new ActionDispatcher(25, fragment);
                        prepared = supplied.thenComposeAsync(new DispatchFunction(15, dispatcher),
                                MelodyThreads.MainThread.executor);
                    } else {
                        prepared = CompletableFuture.completedFuture(Boolean.TRUE);
                    }
                    EarphoneActionFunction action = new EarphoneActionFunction(fragment, booleanValue, 2);
                    // Both paths then pass through the earphone action for the chosen state.
                    CompletableFuture composed = prepared.thenCompose(new MultiCaseFunction(11, action));
                    ListCallback callback = new ListCallback(fragment, booleanValue);
                    // playFuture holds the last stage of the chain, whose completion callback runs
                    // on the main thread; this is the future a later toggle cancels.
                    fragment.playFuture = composed.whenCompleteAsync(new ActionConsumer(20, callback),
                            MelodyThreads.MainThread.executor);
                    return true;
                }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 6:
                {
                    SupportUtils.getInstance();
                    // Kind 6 navigates to the sound route and passes the fragment's device MAC,
                    // name, product id and colour as extras.
                    RouteBuilder route = RouteBuilder.create("/ui/sound");
                    SleepDetectionSettingsFragment fragment = (SleepDetectionSettingsFragment) target;
                    route.putExtra("device_mac_info", fragment.deviceMac);
                    route.putExtra("device_name", fragment.deviceName);
                    route.putExtra("product_id", fragment.productId);
                    route.putExtra("product_color", fragment.productColor);
                    route.navigate(fragment.getContext());
                    return true;
                }
            default:
                {
                    boolean handled = true;
                    // When isRepeatedOperation(0) holds, nothing runs and the click is reported as not
                    // handled.
                    if (OperatorUtils.isRepeatedOperation(0)) {
                        handled = false;
                    } else {
                        SoundSettingsFragment fragment = (SoundSettingsFragment) target;
                        LogUtil2.debug("SoundSettingsFragment", new LogMessageSupplier2(4, fragment));
                        SoundCacheCleanEvent cleanEvent = fragment.cacheCleanEvent;
                        // Cleanup runs only when the cache is dirty and no clean event is in state
                        // 1. Example: cacheDirty true with a null cacheCleanEvent proceeds; a
                        // clean event in state 1 skips everything.
                        if ((cleanEvent == null || cleanEvent.getCleanState() != 1) && fragment.cacheDirty) {
                            if (fragment.selectedSound != null) {
                                MediaController controller = PlayerController.PlayerControllerHolder.INSTANCE.getInstance().getMediaController();
                                if (controller != null) {
                                    // The controller's stop() runs before it is detached and the
                                    // sound cache is cleared.
                                    controller.stop();
                                }
                            }
                            // The controller is detached before the cache is cleared, for the
                            // selected device address, product and sound.
                            if (fragment.selectedSound != null) {
                                String address = fragment.address;
                                String productId = fragment.productId;
                                String soundId = fragment.soundId;
                                PlayerController.PlayerControllerHolder.INSTANCE.getInstance().setMediaController(null);
                                ZenModeRepository.getInstance().clearSoundCache(address, productId, soundId);
                            }
                            // The stored current media id is reset whenever the outer condition
                            // holds, even if no sound was selected.
                            MelodyPreferences2.getSharedPreferences("melody-model-settings").edit()
                                    .putString("sound_settings_current_media_id", null).apply();
                        }
                    }
                    // True in every case except a repeated operation, including when no cleanup
                    // was needed.
                    return handled;
                }
        }
    }

    @Override
    public void onClick() {
        // Ignores kind and always forwards the click to the hi-quality audio item.
        HiQualityAudioItem.onClickItem((HiQualityAudioItem) target);
    }

    @Override
    public void onReceive(Response response) {
        // Forwards the IPC response. A RemoteException is logged and swallowed, while other
        // exceptions propagate to the caller.
        ITransferCallback callback = (ITransferCallback) target;
        try {
            callback.onReceive(response);
            return;
        } catch (RemoteException e) {
            EponaLog.error("Epona->RemoteTransfer", "failed to asyncCall and exception is %s", e.toString());
            return;
        }
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 4:
                {
                    // Kind 4 merges an EarphoneDTO into a state built from the MediatorLiveData's
                    // current value; a null DTO yields null.
                    EarphoneDTO dto = (EarphoneDTO) value;
                    EarControlState state;
                    if (dto != null) {
                        state = BtEventData.copyOf(
                                (EarControlState) ((androidx.lifecycle.MediatorLiveData) target).getValue(), EarControlState.class);
                        // Empty or null lists, null noise reduction infos and a negative mode
                        // index leave the previous values in place. Example: an empty key function
                        // list and index -1 keep the existing key functions and index.
                        if (dto.getKeyFunctionInfoList() != null && !dto.getKeyFunctionInfoList().isEmpty()) {
                            state.setKeyFunctions(dto.getKeyFunctionInfoList());
                        }
                        if (dto.getDeviceVersionList() != null && !dto.getDeviceVersionList().isEmpty()) {
                            state.setDeviceVersionList(dto.getDeviceVersionList());
                        }
                        if (dto.getSwitchNoiseReductionInfo() != null) {
                            state.setNoiseReductionInfoVO(dto.getSwitchNoiseReductionInfo());
                        }
                        if (dto.getSwitchLeftEarNoiseReductionInfo() != null) {
                            state.setLeftEarNoiseReductionInfoVO(dto.getSwitchLeftEarNoiseReductionInfo());
                        }
                        if (dto.getSwitchRightEarNoiseReductionInfo() != null) {
                            state.setRightEarNoiseReductionInfoVO(dto.getSwitchRightEarNoiseReductionInfo());
                        }
                        if (dto.getNoiseReductionModeIndex() >= 0) {
                            state.setNoiseReductionModeIndex(dto.getNoiseReductionModeIndex());
                        }
                        // The connection state is overwritten every time, unlike the other fields.
                        state.setConnectState(dto.getConnectionState());
                    } else {
                        state = null;
                    }
                    return state;
                }
            case 7:
                {
                    // Kind 7 sets the AI summary preference's summary from the whitelist config.
                    WhitelistConfigDTO dto = (WhitelistConfigDTO) value;
                    WhitelistConfigDTO.Function function;
                    List<WhitelistConfigDTO.Control> controls;
                    Boolean hasAction;
                    if (dto != null && (function = dto.getFunction()) != null
                            && (controls = function.getControl()) != null) {
                        // true when any control has action 3
                        boolean found = false;
                        for (WhitelistConfigDTO.Control control : controls) {
                            if (control.getAction() == 3) {
                                found = true;
                                break;
                            }
                        }
                        hasAction = found;
                    } else {
                        // A missing DTO, function or control list gives null rather than false.
                        hasAction = null;
                    }
                    // Null and false both leave the summary unchanged; only a found control
                    // changes it.
                    if (Boolean.TRUE.equals(hasAction)) {
                        Preference switchPreference = ((AISummaryFragment) target).mAISummarySwitchPreference;
                        switchPreference.setSummary(2131821744);
                    }
                    // Unit.INSTANCE is returned whatever the outcome.
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The value is passed through unchanged, whatever its type; a null stays
                    // null.
                    Object result = value;
                    return result;
                }
        }
    }

    @Override
    public void onClick(int position) {
        // A dot click on the page indicator moves the pager to that position; kind is ignored.
        ViewPager2 viewPager = ((TutorialGuideVoiceAssistFragment) target).getViewPager();
        viewPager.setCurrentItem(position);
    }
}
