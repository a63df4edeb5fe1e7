/*
 * Builds a log message on each get call, the type choosing the text and value being put into it.
 * Most types append value as a decimal number; types 9 and 11 format it through helper methods.
 * Type 2 and every type not listed delegate to DiagnosisAudioFragment for an audio-focus message.
 */
package app.melody.guide;

import app.bluetooth6.BtServiceHelper;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;

import java.util.function.Supplier;

import hex.HexFormatter;

public final class LogMessageSupplier implements Supplier {

    /**
     * Chooses the message text in get; it is fixed for the life of the supplier.
     */
    public final int type;

    public final int value;

    /**
     * Arguments come value first, then type, the reverse of the field order, so swapping them at a
     * call site picks the wrong text.
     */
    public LogMessageSupplier(int value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                // Each call builds a new string; nothing is stored between calls.
                return "onLoadingStateChanged:" + this.value;
            case 1:
                return "EVENT_ID_BT_CONNECTION_STATE connectState = " + this.value;
            case 3:
                return "create style=" + this.value;
            case 4: {
                int dialogCount = DiscoveryDialogActivity.sDialogCount;
                return "onStart showing count=" + this.value;
            }
            case 5: {
                int dialogCount = DiscoveryDialogActivity.sDialogCount;
                return "updateBackground START " + this.value;
            }
            case 6: {
                int dialogCount = DiscoveryDialogActivity.sDialogCount;
                return "seekVideoWithAnimation seek=" + this.value;
            }
            case 7: {
                int dialogCount = DiscoveryDialogActivity.sDialogCount;
                return "setAccountBindingState newState = " + this.value;
            }
            case 8: {
                int dialogCount = DiscoveryDialogActivity.sDialogCount;
                return "onStop count=" + this.value;
            }
            case 9:
                // value is handed to BtServiceHelper.intToHex rather than being concatenated
                // directly.
                return "parseObveToStateInfo flag " + BtServiceHelper.intToHex(this.value);
            case 10:
                return "Successfully cancel the notification event " + this.value;
            case 11:
                // The prefix goes into a new StringBuilder, and HexFormatter.appendHex adds value
                // to it; whatever it returns is the message.
                return HexFormatter.appendHex(this.value, new StringBuilder("Receive vendor id = "));
            case 12:
                return "handleRecvAISummaryType type = " + this.value;
            case 13:
                return "handleReceiveVolumeValueInfo type = " + this.value;
            case 14:
                return "handleReceiveTranslationAppStatus type = " + this.value;
            case 15:
                return "handleReceiveCodecType codecType=" + this.value;
            case 16:
                return "onReceiveTip type: " + this.value;
            case 17:
                return "setZendeDexType  complete, status = " + this.value;
            case 18:
                return "setAISummaryType = " + this.value;
            case 19:
                return "setVolumeValueInfo = " + this.value;
            case 20:
                return "Receive find mode response status = " + this.value;
            case 21:
                return "Receive key function response status = " + this.value;
            case 22:
                return "Receive set free dialog time status = " + this.value;
            case 23:
                return "Receive compactness detection response status = " + this.value;
            case 24:
                return "Receive CMD_SET_ZEN_VERIFY_INFO_RSP response status = " + this.value;
            case 25:
                return "setVoiceMultiConversationStatus, switchValue = " + this.value;
            case 26:
                return "put: startState = " + this.value;
            case 27:
                return "getDensityFromSwitch sysDisplay = " + this.value;
            case 28:
                return "showNotification run " + this.value;
            // Type 2 and any type outside 0 to 28, negative ones included, end up here. An unexpected type
            // still yields an audio-focus message rather than failing.
            default:
                return DiagnosisAudioFragment.buildAudioFocusMessage(this.value);
        }
    }
}
