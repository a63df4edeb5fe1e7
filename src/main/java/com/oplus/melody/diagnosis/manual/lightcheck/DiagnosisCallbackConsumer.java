/*
 * Adapts many unrelated two-argument callbacks to one BiConsumer type. The index fixed at
 * construction picks a branch, which casts the stored target and both arguments to the types that
 * branch expects. Most branches only forward the pair to a callback's invoke or to a static
 * helper. A few do the work inline: they update a per-key list holder, convert three
 * noise-reduction infos into DTOs on a TalbeRix, complete a TimeoutFuture, store a hearing
 * resource config on an activity, or set a preference's visibility from a support flag. Pairing an
 * index with a target or arguments of other types throws ClassCastException at the cast.
 */
package com.oplus.melody.diagnosis.manual.lightcheck;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;
import com.oplus.melody.diagnosis.manual.miccheck.MicResultFunction;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.model.db.EncryptedEquipmentMapper;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import detail.DetailFragment;

import diagnosisui.DiagnosisStateCallback;

import app.callbacks.DispatchFunction;

import events.EventFunction;
import events.EventResultFunction;

import functions.UpdateFunction;

import app.async.TimeoutFuture;

import app.hearing3.HearingResourceConfig;

import java.util.List;
import java.util.function.BiConsumer;

import app.events2.LatestValueLiveData;

import earphone.provider.callbacks.ProviderDtoResultHandler;

import kotlin.jvm.functions.Function2;


import togglesettings.ToggleSettingsFragment;

/**
 * Shared BiConsumer that forwards its arguments to the target chosen by {@code index}.
 */
public final class DiagnosisCallbackConsumer implements BiConsumer {
    /**
     * Selects the branch in accept, and so also fixes the types that target, first and second must
     * have.
     */
    public final int index;
    /**
     * The object that the chosen branch casts and acts on; the type it must have differs per
     * index.
     */
    public final Object target;

    public DiagnosisCallbackConsumer(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        Object target = this.target;
        switch (this.index) {
            // Indexes 0–4 pass the target and both arguments to static helpers on the diagnosis
            // fragments.
            case 0:
                DiagnosisBoxLightFragment.invokeStateCallback((DiagnosisStateCallback) target, first, second);
                return;
            case 1:
                DiagnosisMicFragment.invokeMicResult((MicResultFunction) target, first, second);
                return;
            case 2:
                DiagnosisMicFragment.invokeStateCallback((DiagnosisStateCallback) target, first, second);
                return;
            // Indexes 3 and 4 take the same path.
            case 3:
                DiagnosisVolumeFragment.invokeStateCallback((DiagnosisStateCallback) target, first, second);
                return;
            case 4:
                DiagnosisVolumeFragment.invokeStateCallback((DiagnosisStateCallback) target, first, second);
                return;
            // Keeps one holder per key in the DAO's listHolders: the first list for a key creates
            // its holder through a new EncryptedEquipmentMapper(1), and later lists update that
            // same holder.
            case 5: {
                String key = (String) first;
                List list = (List) second;
                ((LatestValueLiveData) ((HearingEnhancementEncryptDao) target).listHolders.computeIfAbsent(key, new EncryptedEquipmentMapper(1))).update(list);
                return;
            }
            case 6: {
                DeviceInfo info = (DeviceInfo) first;
                TalbeRix state = (TalbeRix) second;
                // All three infos are read and converted before any of them is stored on the
                // TalbeRix state.
                NoiseReductionInfo switchNoiseReductionInfo = info.getSwitchNoiseReductionInfo();
                NoiseReductionInfo switchLeftEarNoiseReductionInfo = info.getSwitchLeftEarNoiseReductionInfo();
                NoiseReductionInfo switchRightEarNoiseReductionInfo = info.getSwitchRightEarNoiseReductionInfo();
                LogUtil.debug("EarphoneRepository", "refreshNoiseReductionInfo: originNoiseReductionInfo:");
                NoiseReductionInfoDTO dto = EarphoneRepository.toNoiseReductionInfoDTO(switchNoiseReductionInfo);
                NoiseReductionInfoDTO leftDto = EarphoneRepository.toNoiseReductionInfoDTO(switchLeftEarNoiseReductionInfo);
                NoiseReductionInfoDTO rightDto = EarphoneRepository.toNoiseReductionInfoDTO(switchRightEarNoiseReductionInfo);
                state.setSwitchNoiseReductionInfo(dto);
                state.setSwitchLeftEarNoiseReductionInfo(leftDto);
                state.setSwitchRightEarNoiseReductionInfo(rightDto);
                return;
            }
            // Indexes 7–18, 20 and 22 cast the target to a callback type and call its invoke with
            // both arguments as given.
            case 7:
                ((DispatchFunction) target).invoke(first, second);
                return;
            case 8: {
                int flag = DetailFragment.stableFlag;
                ((Function2) target).invoke(first, second);
                return;
            }
            case 9:
                ((Function2) target).invoke(first, second);
                return;
            case 10:
                ((Function2) target).invoke(first, second);
                return;
            case 11:
                ((DiagnosisStateCallback) target).invoke(first, second);
                return;
            case 12:
                ((EventFunction) target).invoke(first, second);
                return;
            case 13:
                ((EventResultFunction) target).invoke(first, second);
                return;
            case 14: {
                int flag = CustomDressActivity.stableFlag;
                ((DispatchFunction) target).invoke(first, second);
                return;
            }
            case 15: {
                int flag = CustomDressActivity.stableFlag;
                ((Function2) target).invoke(first, second);
                return;
            }
            case 16:
                ((DispatchFunction) target).invoke(first, second);
                return;
            case 17:
                ((Function2) target).invoke(first, second);
                return;
            case 18:
                ((DispatchFunction) target).invoke(first, second);
                return;
            case 19: {
                Throwable error = (Throwable) second;
                TimeoutFuture timeoutFuture = (TimeoutFuture) target;
                // If the future has already finished, this result is dropped and only logged at
                // level 5 together with the error.
                if (timeoutFuture.isDone()) {
                    LogUtil.log(5, "TimeoutCompletableFuture", "whenComplete isDone", error);
                } else if (error != null) {
                    // A non-null error wins over the value: with error set and first non-null, the
                    // future still completes exceptionally.
                    timeoutFuture.completeExceptionally(error);
                } else {
                    timeoutFuture.complete(first);
                }
                return;
            }
            case 20:
                ((DispatchFunction) target).invoke(first, second);
                return;
            case 21: {
                HearingResourceConfig config = (HearingResourceConfig) first;
                Throwable error = (Throwable) second;
                int flag = HearingEnhancementActivity.stableFlag;
                // The error is only logged; config is stored on the activity whether or not error
                // is set.
                HearingEnhancementActivity activity = (HearingEnhancementActivity) target;
                LogUtil.info("HearingEnhancementActivity", "requestResource.whenComplete config=" + config + ", error=" + error);
                activity.resourceConfig = config;
                return;
            }
            case 22:
                ((UpdateFunction) target).invoke(first, second);
                return;
            case 23:
                EarphoneControlProvider.handleDtoResult((ProviderDtoResultHandler) target, first, second);
                return;
            // Same logic as index 27 of DiagnosisResultConsumer, applied to a
            // ToggleSettingsFragment.
            case 24: {
                Boolean supportedValue = (Boolean) first;
                Throwable error = (Throwable) second;
                ToggleSettingsFragment fragment = (ToggleSettingsFragment) target;
                // A null value counts as unsupported. featureSupported is
                // stored before the preference checks.
                boolean supported = fragment.featureSupported = Boolean.TRUE.equals(supportedValue);
                Preference preference = fragment.dependentPreference;
                // Visibility changes only when both preferences exist. If supported, the dependent
                // preference is shown exactly while the switch is checked; if not, it is hidden.
                // Example: TRUE with the switch off hides it, and null hides it too.
                if (preference != null) {
                    TwoStatePreference switchPreference = fragment.switchPreference;
                    if (switchPreference != null) {
                        if (supported) {
                            preference.setVisible(switchPreference.isChecked());
                        } else {
                            preference.setVisible(false);
                        }
                    }
                }
                return;
            }
            default: {
                // Any index above 24, or a negative one, lands here with an EarphoneDTO and a
                // Throwable.
                EarphoneDTO dto = (EarphoneDTO) first;
                Throwable error = (Throwable) second;
                HearingEnhancementItem.onEarphoneBondedChanged((HearingEnhancementItem) target, dto, error);
                return;
            }
        }
    }
}
