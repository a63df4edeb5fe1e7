/*
 * Applies per-item results from two sources, with kind choosing which. Kind 0 receives each
 * FeatureSwitchInfo forwarded by EarStatusRefresher, maps its raw status to 0, 1 or -1 and writes
 * it through the matching setter on the TalbeRix. Turning mic control on also schedules a
 * DeviceTaskRunnable. Any other kind receives the EarphoneAddressStatus of a hearing-detection
 * send and either confirms the fragment's switch or turns it off with a failure toast. What
 * target, state and data hold depends on kind.
 */
package com.oplus.melody.model.repository.earphone;

import android.widget.Toast;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.function.Consumer;

import app.async.MelodyThreads;
import app.hearing3.HearingEnhancementListFragment;

/**
 * Consumer with two uses chosen by kind. Kind 0 applies one FeatureSwitchInfo to an TalbeRix.
 * Any other kind handles the result of sending hearing detection data for a fragment's switch.
 */
public final class FeatureSwitchConsumer implements Consumer {

    /**
     * In the non-zero kind this is the HearingEnhancementListFragment. In kind 0,
     * EarStatusRefresher passes its EarphoneRepository here.
     */
    public final Object target;
    /**
     * Holds the TalbeRix that receives switch values in kind 0, and the COUISwitch being updated
     * in the other kind.
     */
    public final Object state;
    /**
     * Holds the DeviceInfo from the receive event in kind 0, and the HearingEnhancementEntity in
     * the other kind.
     */
    public final Object data;
    public final int kind;

    /**
     * The argument order differs from the field order: the second argument is stored in data and
     * the third in target.
     */
    public FeatureSwitchConsumer(int kind, Object btEventData, Object target, Object state) {
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.data = btEventData;
    }

    @Override
    public final void accept(Object item) {
        switch (this.kind) {
            case 0:
                FeatureSwitchInfo featureSwitchInfo = (FeatureSwitchInfo) item;
                // The guard keeps the string concatenation from running when debug logging is off.
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "refreshSwitch, featureSwitchInfo=" + featureSwitchInfo);
                }

                // Status 0 maps to 0 and 1 maps to 1. Any other value, such as 2 or -5, maps to
                // -1, so each setter receives one of three values.
                int switchStatus = 0;
                int status = featureSwitchInfo.getStatus();
                if (status != 0) {
                    if (status == 1) {
                        switchStatus = 1;
                    } else {
                        switchStatus = -1;
                    }
                }

                int featureType = featureSwitchInfo.getFeatureType();
                // Each known feature type writes one TalbeRix field and returns. Only type 52 does
                // anything more.
                switch (featureType) {
                    case 4:
                        ((TalbeRix) this.state).setWearDetectionStatus(switchStatus);
                        return;
                    case 6:
                        ((TalbeRix) this.state).setGameModeStatus(switchStatus);
                        return;
                    case 9:
                        ((TalbeRix) this.state).setVocalEnhanceStatus(switchStatus);
                        return;
                    case 11:
                        ((TalbeRix) this.state).setHearingEnhanceUsageStatus(switchStatus);
                        return;
                    case 12:
                        ((TalbeRix) this.state).setPersonalNoiseStatus(switchStatus);
                        return;
                    case 13:
                        ((TalbeRix) this.state).setClickToTakePhotoStatus(switchStatus);
                        return;
                    case 15:
                        ((TalbeRix) this.state).setZenModeStatus(switchStatus);
                        return;
                    case 17:
                        ((TalbeRix) this.state).setObveToStatus(switchStatus);
                        return;
                    case 19:
                        ((TalbeRix) this.state).setHeadsetSoundRecordStatus(switchStatus);
                        return;
                    case 20:
                        ((TalbeRix) this.state).setVoiceAssistStatus(switchStatus);
                        return;
                    case 21:
                        ((TalbeRix) this.state).setFreeDialogStatus(switchStatus);
                        return;
                    case 22:
                        ((TalbeRix) this.state).setSafeRemindStatus(switchStatus);
                        return;
                    case 23:
                        ((TalbeRix) this.state).setLongPowerModeStatus(switchStatus);
                        return;
                    case 24:
                        ((TalbeRix) this.state).setHiQualityAudioStatus(switchStatus);
                        return;
                    case 25:
                        ((TalbeRix) this.state).setVoiceCommandStatus(switchStatus);
                        return;
                    case 27:
                        ((TalbeRix) this.state).setSpatialSoundStatus(switchStatus);
                        return;
                    case 28:
                        ((TalbeRix) this.state).setVelriVioStatus(switchStatus);
                        return;
                    case 29:
                        ((TalbeRix) this.state).setBassEngineStatus(switchStatus);
                        return;
                    case 30:
                        ((TalbeRix) this.state).setSaveLogStatus(switchStatus);
                        return;
                    case 33:
                        ((TalbeRix) this.state).setGameEqualizerStatus(switchStatus);
                        return;
                    case 34:
                        ((TalbeRix) this.state).setSpineLiveMonitorStatus(switchStatus);
                        return;
                    case 35:
                        ((TalbeRix) this.state).setSpineCervicalStatus(switchStatus);
                        return;
                    case 36:
                        ((TalbeRix) this.state).setSpineExerciseStatus(switchStatus);
                        return;
                    case 39:
                        ((TalbeRix) this.state).setGameSoundStatus(switchStatus);
                        return;
                    case 40:
                        ((TalbeRix) this.state).setGameModeMainStatus(switchStatus);
                        return;
                    case 48:
                        ((TalbeRix) this.state).setAdaptiveVolume(switchStatus);
                        return;
                    case 49:
                        ((TalbeRix) this.state).setSyreNia(switchStatus);
                        return;
                    case 50:
                        ((TalbeRix) this.state).setAlveRix(switchStatus);
                        return;
                    case 52:
                        ((TalbeRix) this.state).setMicControl(switchStatus);
                        // Only an on status (raw 1) schedules the task; off or -1 sets the field
                        // alone. The kind 1 DeviceTaskRunnable runs on the shared scheduler,
                        // outside this call, and checks the whitelist for the meeting-assistant
                        // function.
                        boolean isOn = switchStatus == 1;
                        if (isOn) {
                            DeviceTaskRunnable runnable = new DeviceTaskRunnable(1, (DeviceInfo) this.data);
                            MelodyThreads.SchedulerHolder.scheduler.execute(runnable);
                        }
                        return;
                    case 53:
                        ((TalbeRix) this.state).setLongPressVolume(switchStatus);
                        return;
                    case 55:
                        ((TalbeRix) this.state).setSwiftPair(switchStatus);
                        return;
                    case 56:
                        ((TalbeRix) this.state).setHearingOptimizeStatus(switchStatus);
                        return;
                    case 57:
                        ((TalbeRix) this.state).setVoiceIncomingCallControlStatus(switchStatus);
                        return;
                    case 58:
                        ((TalbeRix) this.state).setSleepDetection(switchStatus);
                        return;
                    case 59:
                        ((TalbeRix) this.state).setHeadMotion(switchStatus);
                        return;
                    // Unlisted types, including gaps such as 5, 7 or 51, are only logged and leave
                    // the TalbeRix untouched.
                    default:
                        LogUtil2.warn("EarphoneRepository", "updateFeatureSwitchToStatus IGNORE " + featureType);
                        return;
                }

            default:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) item;
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                COUISwitch couiSwitch = (COUISwitch) this.state;
                // A set-command status of 0 counts as success, and any other value counts as
                // failure.
                if (earphoneAddressStatus.getSetCommandStatus() == 0) {
                    LogUtil2.debug("HearingEnhancementListFragment", "sendProcessHearingDetectionData send success...");
                    HearingEnhancementEntity entity = (HearingEnhancementEntity) this.data;
                    hearingEnhancementListFragment.setSwitchStatus(couiSwitch, entity, true);
                } else {
                    LogUtil2.warn("HearingEnhancementListFragment", "sendProcessHearingDetectionData send, setCommandState:" + LogUtil2.describe(earphoneAddressStatus));
                    // Any earlier toast is cancelled and cleared first so failure toasts do not
                    // pile up. An exception from cancel is logged, and the new toast is still
                    // shown.
                    try {
                        Toast toast = hearingEnhancementListFragment.toast;
                        if (toast != null) {
                            toast.cancel();
                            hearingEnhancementListFragment.toast = null;
                        }
                    } catch (Exception e) {
                        LogUtil2.error("HearingEnhancementListFragment", "dismissResultToast", e);
                    }
                    // The toast is kept on the fragment so the next failure can cancel it.
                    // Duration 0 is Toast.LENGTH_SHORT.
                    hearingEnhancementListFragment.toast = Toast.makeText(AppContext.application, hearingEnhancementListFragment.getString(R.string.melody_ui_hearing_optimize_result_failed), 0);
                    hearingEnhancementListFragment.toast.show();
                    // The switch leaves its loading state and ends up unchecked after a failed
                    // send.
                    couiSwitch.stopLoading();
                    couiSwitch.setChecked(false);
                    return;
                }
        }
    }
}
