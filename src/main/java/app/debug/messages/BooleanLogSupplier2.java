/*
 * Turns a stored type code and boolean into one line of log text when get is called, so the
 * message is only built if the logger asks for it. The switch on type picks a fixed prefix and
 * appends the boolean. Codes 4 and 18 hand the boolean to another class's stateLogMessage instead.
 * Codes 7, 22 and the default also read a static sState field before returning their text.
 */
package app.debug.messages;

import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.function.Supplier;

/**
 * Both fields are fixed at construction, so each get call on one instance returns equal text.
 */
public final class BooleanLogSupplier2 implements Supplier {
    /**
     * Selects the message; 0 to 28 have their own branch and any other value, negative ones
     * included, falls to the default.
     */
    public final int type;
    public final boolean enabled;

    public BooleanLogSupplier2(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    @Override
    public final Object get() {
        // Copied to a local once so every branch appends the same value.
        boolean enabled = this.enabled;
        switch (this.type) {
            case 0:
        // Example: type 0 with enabled true gives "isUpgrading: true".
        return "isUpgrading: " + enabled;
            case 1:
        return "getMyDevicePrivacyStatementAccepted isAccepted:" + enabled;
            case 2:
        return "my-device statement change, is accepted:" + enabled;
            case 3:
        return "syncHostIsAutoSwitchLinkOpened isOpened = " + enabled;
            case 4:
        return MultiDevicesManagerItem.stateLogMessage(enabled);
            case 5:
        return "isMatchInvalidAccountByFilter result = " + enabled;
            case 6:
        return "isMatchCurrentAccountByFilter result = " + enabled;
            case 7:
        int videoViewState = MelodyVideoAnimationView.sState;
        return "setAutoCrop " + enabled;
            case 8:
        return "onCheckedChanged:mRightCouiChip isChecked:" + enabled;
            case 9:
        return "isLogin = " + enabled;
            case 10:
        return "onIsPlayingChanged, isPlaying:" + enabled;
            case 11:
        return "onUploaded checked = " + enabled;
            case 12:
        return "onSwitchChange checked=" + enabled;
            case 13:
        return "onHeadTrackerAvailableChanged: " + enabled;
            case 14:
        return "setSpatializerEnable: " + enabled;
            case 15:
        return "onSpatializerAvailableChanged: " + enabled;
            case 16:
        return "checkAndUpdateHeadTracker ok, hasHeadTracker: " + enabled;
            case 17:
        // The trailing space stays part of the returned text.
        return "setIncomingCallControlEnable succeed, enable: " + enabled + " ";
            case 18:
        return ChannelSwitchItem.stateLogMessage(enabled);
            case 19:
        return "onEnter notifyEnabled=" + enabled;
            case 20:
        return "isSupportSmartBluetooth value =" + enabled;
            case 21:
        return "onEarphoneSupportSmartBluetooth isSupportSmartBluetooth = " + enabled;
            case 22:
        int aliveServiceState = MelodyAliveService.sState;
        return "getBluetoothPermission value=" + enabled;
            case 23:
        return "onIsPlayingChanged, isPlaying:" + enabled;
            case 24:
        return "isPhoneSupportSpatial, phone spatial audio support: " + enabled;
            case 25:
        return "isSpeechAssistHasMultiConversationSwitchFromCache setting result = " + enabled;
            case 26:
        return "getSpeechAssistDialogStatusFromCache setting result = " + enabled;
            case 27:
        return "onExitFindMode   = " + enabled;
            case 28:
        return "isChecked switchValue = " + enabled;
            // Returns the same text as code 7, so a log line from code 7 cannot be told apart from
            // one for an unlisted code.
            default:
        int movieViewState = AlphaMovieView.sState;
        return "setAutoCrop " + enabled;
        }
    }
}
