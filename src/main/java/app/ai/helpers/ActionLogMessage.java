/*
 * Builds a log line lazily: the text is only formatted when get is called, and kind picks which
 * template wraps the int value. Kinds 0 to 14 each have their own text; every other kind,
 * negatives included, falls to the connect-state template.
 */
package app.ai.helpers;

import com.oplus.melody.diagnosis.manual.utils.notification.DiagnosisNotificationUtils;
import com.oplus.melody.provider.EarphoneControlProvider;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import java.util.function.Supplier;

public final class ActionLogMessage implements Supplier {

    public final int kind;

    public final int value;

    /**
     * Arguments come as (value, kind), the reverse of the field order.
     */
    public ActionLogMessage(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        int value = this.value;
        switch (kind) {
            case 0:
                return "getSpeechAssistDialogStatusFromCache cache result = " + value;
            case 1:
                // The value is a key into FindDevicePreference.STATE_TO_NAME, so the line shows
                // the state's name rather than its number.
                return "setViewState newState = " + (String) FindDevicePreference.STATE_TO_NAME.get(value);
            case 2:
                return "onCallStateChanged state = " + value;
            case 3:
                return "AccountBindingViewState bindOrUnbindAccount resultCode is " + value;
            case 4:
                return "removeAccountBondedDevice bindOrUnbindAccount resultCode is " + value;
            case 5:
                return "ACTION_STATE_CHANGED, blueState " + value;
            case 6:
                return "set failed " + value;
            case 7:
                return "EVENT_ID_BT_EAR_SWITCH_FEATURE alveRixSwitch = " + value;
            case 8:
                return "sendSpeechAssistDialogStatus status = " + value;
            case 9:
                return "syncMultiFullDuplexConversationState switch = " + value;
            case 10:
                return "startRecording from wakeup, captureSession :" + value;
            case 11:
                return "setNoiseType protocolIndex is -1! noiseType = " + value;
            case 12:
                // Kinds 12 and 13 hand the value to formatting methods of other classes instead of
                // concatenating it here.
                return EarphoneControlProvider.formatEnterControlMode(value);
            case 13:
                return DiagnosisNotificationUtils.permissionIgnoredMessage(value);
            case 14:
                return "Fast pairing value is not for pairing broadcast. " + value;
            default:
                return "onConnectChange newConnectState = " + value;
        }
    }
}
