/*
 * Pairs one int with a kind selector and builds the matching log text only when get() runs. Most
 * kinds append the value to a fixed label using decimal string concatenation, so a negative value
 * keeps its minus sign. Kinds 11 to 15 pass the value to static formatters on diagnosis fragment
 * and controller classes and return their result unchanged.
 */
package com.oplus.melody.btsdk.protocol.commands;

import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment;
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController;
import com.oplus.melody.diagnosis.manual.volumecheck.DiagnosisVolumeFragment;

import java.util.function.Supplier;

/**
 * Lazily builds a log message for an int value; the message is picked by {@code kind}.
 */
public final class IntLogMessageSupplier implements Supplier {
    public final int kind;
    public final int value;

    /**
     * The value is the first argument and the kind the second, the reverse of the field order.
     */
    public IntLogMessageSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        // Only the concatenation branches use this local; the delegated branches return the helper
        // result directly.
        String message;
        switch (this.kind) {
            case 0:
                // Example: kind 0 with value 512 gives "Received, mtu 512".
                message = "Received, mtu " + this.value;
                return message;
            case 1:
                message = "onReceiveOneshotEncodeState ,encodeState =" + this.value;
                return message;
            case 2:
                message = "onRequestOperation ,action =" + this.value;
                return message;
            case 3:
                message = "onReceiveHeadSetSpatialType type = " + this.value;
                return message;
            case 4:
                message = "setTapLevelSettingValue = " + this.value;
                return message;
            case 5:
                message = "setSpeechAssistDialogStatus, status = " + this.value;
                return message;
            case 6:
                message = "sendSystemCameraStatus  complete, status = " + this.value;
                return message;
            case 7:
                message = "Receive set account key response status = " + this.value;
                return message;
            case 8:
                message = "Receive set noise reduction response status = " + this.value;
                return message;
            case 9:
                // Kind 9 logs the raw startState, so the rejected number appears in the message.
                message = "put: error !! startState is illegal " + this.value;
                return message;
            case 10:
                message = "getLocalCompatibleType: melodyExist version=" + this.value;
                return message;
            case 11:
                // Kinds 11 to 15 pass the value on unchanged; the named helper decides how it is
                // worded.
                return DiagnosisBatteryFragment.formatAudioFocusLog(this.value);
            case 12:
                return DiagnosisBatteryFragment.formatNoiseModeLog(this.value);
            case 13:
                return DiagnosisBoxButtonFragment.describeCheckDone(this.value);
            case 14:
                return CheckItemController.describeFinishCheck(this.value);
            case 15:
                return DiagnosisVolumeFragment.describeFocusStatus(this.value);
            case 16:
                message = "filterBluetoothData: receive adapter state:" + this.value;
                return message;
            case 17:
                message = "showModuleLevelDialog.OnClickListener which: " + this.value;
                return message;
            case 18:
                message = "onReceive ACTION_STATE_CHANGED blueState=" + this.value;
                return message;
            case 19:
                message = "checkRequestPrivateStatementAndBtPermissions: count=" + this.value;
                return message;
            case 20:
                message = "updateVideoPlayMode recordPosition:" + this.value;
                return message;
            case 21:
                message = "onReceiveEarPhoneZenModeStatusChangeEvent: " + this.value;
                return message;
            case 22:
                message = "setDiscoveryCount count:" + this.value;
                return message;
            case 23:
                message = "downloadSceneV2 ALIVE percent=" + this.value;
                return message;
            case 24:
                message = "onStart count = " + this.value;
                return message;
            case 25:
                message = "onDestroy: count=" + this.value;
                return message;
            case 26:
                message = "onTrackChanged " + this.value;
                return message;
            case 27:
                // Unlike the three-value bass message in BatteryLogMessageSupplier, this one
                // separates label and value with a space and has no equals sign.
                message = "setBassEngineValue " + this.value;
                return message;
            case 28:
                message = "showConfirmDialog " + this.value;
                return message;
            // Any kind outside 0 to 28 lands here, so an unexpected kind still yields a string
            // instead of throwing.
            default:
                message = "isSpeechAssistHasMultiConversationSwitchFromCache cache result = " + this.value;
                return message;
        }
    }
}
