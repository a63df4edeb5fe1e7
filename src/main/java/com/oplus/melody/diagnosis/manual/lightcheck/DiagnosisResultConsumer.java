/*
 * Adapts many two-argument callbacks to one BiConsumer type; the index fixed at construction
 * chooses a branch that casts the stored target and both arguments. Most branches forward the pair
 * to a callback's invoke or to a static helper on a fragment, item or provider. Three branches do
 * the work inline: one marks a TalbeRix's capability as ready, one applies an ACL connection
 * change for the device address held as target, and one sets a preference's visibility from a
 * support flag. An index paired with mismatched types throws ClassCastException at the cast.
 */
package com.oplus.melody.diagnosis.manual.lightcheck;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.async.BluetoothHelper;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.diagnosis.manual.audiocheck.BundleResultFunction;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeResultHandler;
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;

import detail.DetailFragment;

import app.diagnosis.DiagnosisRequest;

import diagnosisui.DiagnosisEventCallback;

import app.callbacks.DispatchFunction;

import equalizer.EqualizerData;

import functions.ValueFunction;


import java.util.function.BiConsumer;

import earphone.provider.callbacks.ProviderDtoCompletionHandler;
import earphone.provider.callbacks.ProviderResultHandler;

import app.callbacks2.ResultCallback;

import kotlin.jvm.functions.Function2;


import switchsettings.SwitchSettingsFragment;

/**
 * Shared BiConsumer that forwards its arguments to the target chosen by {@code index}.
 */
public final class DiagnosisResultConsumer implements BiConsumer {
    /**
     * Picks the branch in accept, and thus the types that target, first and second must have.
     */
    public final int index;
    public final Object target;

    public DiagnosisResultConsumer(int i, Object obj) {
        this.index = i;
        this.target = obj;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        Object target = this.target;
        switch (this.index) {
            // Indexes 0–8, 21, 23, 28 and the default pass the target and both arguments to static
            // helpers; only 0, 21 and 23 cast the arguments first.
            case 0: {
                DiagnosisRequest request = (DiagnosisRequest) first;
                Throwable error = (Throwable) second;
                BoxLightItem.onEnterCheckComplete((BoxLightItem) target, request, error);
                return;
            }
            case 1:
                DiagnosisBoxLightFragment.invokeEventCallback((DiagnosisEventCallback) target, first, second);
                return;
            case 2:
                DiagnosisMicFragment.invokeResultCallback((ResultCallback) target, first, second);
                return;
            // Indexes 3 and 5 take the same path.
            case 3:
                DiagnosisVolumeFragment.invokeVolumeResult((VolumeResultHandler) target, first, second);
                return;
            case 4:
                DiagnosisVolumeFragment.invokeEventCallback((DiagnosisEventCallback) target, first, second);
                return;
            case 5:
                DiagnosisVolumeFragment.invokeVolumeResult((VolumeResultHandler) target, first, second);
                return;
            case 6:
                DiagnosisWearControlFragment.invokeDispatch((DispatchFunction) target, first, second);
                return;
            case 7:
                DiagnosisWearControlFragment.invokeEventCallback((DiagnosisEventCallback) target, first, second);
                return;
            case 8:
                DiagnosisWearControlFragment.invokeChangeCallback((DiagnosisEventCallback) target, first, second);
                return;
            case 9: {
                DeviceInfo info = (DeviceInfo) first;
                TalbeRix state = (TalbeRix) second;
                // The capability is set before the ready flag is raised, so on this path the flag
                // never comes before the value.
                state.setCapability(info.getCapability());
                state.setCapabilityReady(true);
                return;
            }
            case 10: {
                Integer newState = (Integer) first;
                TalbeRix state = (TalbeRix) second;
                boolean debugEnabled = LogUtil.isDebugEnabled();
                // For this index the target is the device's address string, not a callback.
                String address = (String) target;
                // The old state is read for the log before setAclConnectionState overwrites it,
                // and the address is masked in the log.
                if (debugEnabled) {
                    LogUtil.debug("EarphoneRepository",
                            "onHeadsetAclConnectChange newState=" + newState + " oldState="
                            + state.getAclConnectionState() + " mac=" + LogUtil.maskAddress(address));
                }
                state.setAclConnectionState(newState);
                // Unboxing means a null newState throws here, after it has already been stored.
                if (newState.intValue() == 3) {
                    state.setConnectedShown(false);
                    state.setVersionListReceived(false);
                    // Example: when newState is 3 and the address is not connected, the headset,
                    // A2DP and overall states are also set to 3; if it is still connected, only
                    // the two flags above are cleared.
                    if (!BluetoothHelper.isDeviceConnected(address)) {
                        state.setHeadsetConnectionState(3);
                        state.setA2dpConnectionState(3);
                        state.setConnectionState(3);
                    }
                }
                return;
            }
            // Indexes 11–20, 22 and 24–26 cast the target to a callback type and call its invoke
            // with both arguments as given.
            case 11:
                ((ResultCallback) target).invoke(first, second);
                return;
            case 12: {
                int flag = DetailFragment.stableFlag;
                ((ResultCallback) target).invoke(first, second);
                return;
            }
            case 13:
                ((ValueFunction) target).invoke(first, second);
                return;
            case 14:
                ((Function2) target).invoke(first, second);
                return;
            case 15:
                ((Function2) target).invoke(first, second);
                return;
            case 16:
                ((Function2) target).invoke(first, second);
                return;
            case 17:
                ((Function2) target).invoke(first, second);
                return;
            case 18:
                ((Function2) target).invoke(first, second);
                return;
            case 19: {
                int flag = CustomDressActivity.stableFlag;
                ((Function2) target).invoke(first, second);
                return;
            }
            case 20: {
                int flag = CustomDressActivity.stableFlag;
                ((ResultCallback) target).invoke(first, second);
                return;
            }
            case 21: {
                EqualizerData data = (EqualizerData) first;
                Throwable error = (Throwable) second;
                EqualizerItem.onEqualizerLoaded((EqualizerItem) target, data, error);
                return;
            }
            case 22:
                ((BundleResultFunction) target).invoke(first, second);
                return;
            case 23: {
                EarphoneDTO dto = (EarphoneDTO) first;
                Throwable error = (Throwable) second;
                FitDetectionItem.onEarphoneUpdated((FitDetectionItem) target, dto, error);
                return;
            }
            case 24:
                ((ResultCallback) target).invoke(first, second);
                return;
            case 25:
                ((Function2) target).invoke(first, second);
                return;
            case 26:
                ((Function2) target).invoke(first, second);
                return;
            // Mirrors index 24 of DiagnosisCallbackConsumer on a SwitchSettingsFragment; the error
            // is not consulted.
            case 27: {
                Boolean supportedValue = (Boolean) first;
                Throwable error = (Throwable) second;
                SwitchSettingsFragment fragment = (SwitchSettingsFragment) target;
                // A null value counts as unsupported. featureSupported is stored even if the
                // preferences below are missing.
                boolean supported = fragment.featureSupported = Boolean.TRUE.equals(supportedValue);
                Preference preference = fragment.dependentPreference;
                if (preference != null) {
                    TwoStatePreference switchPreference = fragment.switchPreference;
                    // Example: TRUE with the switch checked shows the dependent preference, FALSE
                    // or null hides it, and if either preference is null nothing changes.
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
            case 28:
                EarphoneControlProvider.handleResult((ProviderResultHandler) target, first, second);
                return;
            // Any index above 28, or a negative one, lands here.
            default:
                EarphoneControlProvider.handleDtoCompletion((ProviderDtoCompletionHandler) target, first, second);
                return;
        }
    }
}
