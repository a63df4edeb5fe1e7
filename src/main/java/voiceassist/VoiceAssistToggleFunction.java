/*
 * Handles the result of a set command sent to the earphone for one toggle. It works as a function
 * or as a Consumer, which just forwards to invoke. Kind 0 covers the incoming call control switch
 * and every other kind the voice wake switch; enable holds the value the user asked for. A null
 * status or a non-zero command status counts as failure and reverts the affected preferences to
 * the opposite of enable. When voice wake is enabled successfully, it also refreshes the open
 * states off the main thread and syncs the wake state to the repository.
 */
package voiceassist;

import kotlin.Unit;

import app.func.OneArgFunction;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.ai.helpers.AiHelper;
import app.async.MelodyThreads;
import app.debug.messages.BooleanLogSupplier2;
import app.debug.messages.ToggleLogSupplier;
import app.events2.ActionConsumer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class VoiceAssistToggleFunction implements OneArgFunction, Consumer<Object> {
    public final int kind;
    public final VoiceAssistFragment2 fragment;
    public final boolean enable;

    public VoiceAssistToggleFunction(int kind, VoiceAssistFragment2 voiceAssistFragment2, boolean enable) {
        this.kind = kind;
        this.fragment = voiceAssistFragment2;
        this.enable = enable;
    }

    @Override
    public final void accept(Object obj) {
        invoke(obj);
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The cast accepts null, which both branches treat as a failed command.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        VoiceAssistFragment2 voiceAssistFragment2 = this.fragment;
        boolean enable = this.enable;
        switch (kind) {
            case 0:
                if (earphoneAddressStatus == null || earphoneAddressStatus.getSetCommandStatus() != 0) {
                    TwoStatePreference incomingCallSwitch = voiceAssistFragment2.incomingCallControlSwitch;
                    if (incomingCallSwitch != null) {
                        incomingCallSwitch.setChecked(!enable);
                    }
                    LogUtil2.warn("VoiceAssistFragmentV3", "setIncomingCallControlEnable failed, enable: " + enable);
                } else {
                    LogUtil2.debug("VoiceAssistFragmentV3", new BooleanLogSupplier2(17, enable));
                }
                return Unit.INSTANCE;
            default:
                if (earphoneAddressStatus == null || earphoneAddressStatus.getSetCommandStatus() != 0) {
                    TwoStatePreference voiceWakeSwitch = voiceAssistFragment2.voiceWakeSwitch;
                    if (voiceWakeSwitch != null) {
                        voiceWakeSwitch.setChecked(!enable);
                    }
                    Preference preference = voiceAssistFragment2.voiceWakeOptionSwitch;
                    if (preference != null) {
                        // On failure, the wake option row is hidden when enabling failed and shown
                        // when disabling failed, matching the reverted switch.
                        preference.setVisible(!enable);
                    }
                    LogUtil2.warn("VoiceAssistFragmentV3", "setVoiceWakeEnable failed, enable: " + enable);
                } else {
                    LogUtil2.debug("VoiceAssistFragmentV3", new ToggleLogSupplier(16, enable));
                    Preference optionPreference = voiceAssistFragment2.voiceWakeOptionSwitch;
                    if (optionPreference != null) {
                        optionPreference.setVisible(enable);
                    }
                    if (enable) {
                        // The open states are read on the default async pool, and the callback is
                        // delivered through the main executor.
                        CompletableFuture supplyAsync = CompletableFuture.supplyAsync(new VoiceAssistInitSupplier(voiceAssistFragment2, 0));
                        VoiceAssistCallback voiceAssistCallback = new VoiceAssistCallback(voiceAssistFragment2, 1);
                        supplyAsync.whenCompleteAsync(new ActionConsumer(16, voiceAssistCallback), MelodyThreads.MainThread.mainExecutor);
                        // If the AI helper is available but not enabled, neither prepareVoiceWake
                        // nor the sync runs. If the helper is unavailable, the sync always sends 1
                        // with the last flag set to true.
                        if (AiHelper.isAvailable()) {
                            if (AiHelper.isEnabled()) {
                                voiceAssistFragment2.prepareVoiceWake();
                                // Here the wake value sent is 1 when the helper reports wakeup
                                // enabled and 0 otherwise, with the last flag set to false.
                                EarphoneRepository2.getInstance().syncVoiceWakeState(voiceAssistFragment2.address, VoiceAssistFragment2.isVoiceAssistAvailable(), AiHelper.isWakeupEnabled() ? 1 : 0, false);
                            }
                        } else {
                            voiceAssistFragment2.prepareVoiceWake();
                            EarphoneRepository2.getInstance().syncVoiceWakeState(voiceAssistFragment2.address, VoiceAssistFragment2.isVoiceAssistAvailable(), 1, true);
                        }
                        // The option switch is checked after any successful enable, whichever AI
                        // branch ran.
                        TwoStatePreference optionSwitch = voiceAssistFragment2.voiceWakeOptionSwitch;
                        if (optionSwitch != null) {
                            optionSwitch.setChecked(true);
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
