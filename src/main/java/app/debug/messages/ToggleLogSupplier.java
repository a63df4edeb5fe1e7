/*
 * Lazily builds log text from a type code and a boolean, for loggers that take a Supplier and call
 * get only when the line will be written. The switch on type selects the message prefix, and the
 * boolean is appended as "true" or "false". Codes 14, 21 and 24 ask another class to format the
 * boolean. Several codes produce identical text.
 */
package app.debug.messages;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisBoxLightFragment;
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

import app.dress.PersonalDressDetailFragment;
import app.finddevice.FindDeviceFragment;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Immutable; the result depends only on the two constructor arguments.
 */
public final class ToggleLogSupplier implements Supplier {
    /**
     * Any value outside 0 to 28 gets the "abandonFocus" text from the default branch.
     */
    public final int type;
    public final boolean enabled;

    public ToggleLogSupplier(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    @Override
    public final Object get() {
        // Read into a local once so each branch uses the same snapshot.
        boolean enabled = this.enabled;
        switch (this.type) {
            case 0:
        return "isZenModeFileOTAing: " + enabled;
            case 1:
        // Example: type 1 with enabled false gives "onPreferenceTreeClick.setLongPressVolumeStatus
        // ok, switchOpened: false".
        return "onPreferenceTreeClick.setLongPressVolumeStatus ok, switchOpened: " + enabled;
            case 2:
        return "migrateLicenceSwitch: " + enabled;
            case 3:
        return "onScreenStateChange screenOn=" + enabled;
            case 4:
        return "updateInstallBtn.onButtonClick, isExp: " + enabled;
            case 5:
        return "onTriangleInfoChange isAutoSwitchLinkOpened = " + enabled;
            case 6:
        // Codes 6 and 10 both yield this message, so the code cannot be recovered from the log
        // line.
        return "getBluetoothPermission value=" + enabled;
            case 7:
        // "isManual = true" is fixed text, and only the isMusicActive part reflects the boolean.
        return "syncHostIsOccupyManual isManual = true, isMusicActive = " + enabled;
            case 8:
        return "onCheckedChanged:mLeftCouiChip isChecked:" + enabled;
            case 9:
        return "connect connectAllProfiles = " + enabled;
            case 10:
        int applicationState = MelodyApplication.sState;
        return "getBluetoothPermission value=" + enabled;
            case 11:
        return "handleSupportMultiDeviceConnectChange supportMultiDeviceConnect = " + enabled;
            case 12:
        return "long press volume:" + enabled;
            case 13:
        return "returnImageAccessAgreeStatus isUserAgree = " + enabled;
            case 14:
        return HiQualityAudioItem.stateLogMessage(enabled);
            case 15:
        return "isVoiceAssistOpen, isOpen: " + enabled;
            case 16:
        // Ends with a space that is returned as part of the message.
        return "setVoiceWakeEnable succeed, enable: " + enabled + " ";
            case 17:
        return "isVoiceWakeOpen, isOpen: " + enabled;
            case 18:
        int dialogInitState = DiscoveryDialogActivity.sState;
        return "isInvalidForDialogInit:" + enabled;
            case 19:
        int statementState = DiscoveryDialogActivity.sState;
        return "checkShowStatementActivity isJumpToStatementActivitySuccess = " + enabled;
            case 20:
        return "startOrStopRecord isStart = " + enabled;
            case 21:
        // Formatted by describeCheckDone, not by string concatenation here.
        return DiagnosisBoxLightFragment.describeCheckDone(enabled);
            case 22:
        return "onEarphoneSupportBindAccountChange isSupportBindAccount = " + enabled;
            case 23:
        return "onEarphoneSupportMultiDeviceChange isSupportMultiDeviceConnect = " + enabled;
            case 24:
        return PersonalNoiseItem.stateLogMessage(enabled);
            case 25:
        int dressState = PersonalDressDetailFragment.sState;
        return "showContentView " + enabled;
            case 26:
        ArrayList<String> names = FindDeviceFragment.sNames;
        return "playOrStopVoiceTone isPlay = " + enabled;
            case 27:
        return "getAccessibilityAssistantPluginName, isNewVersion: " + enabled;
            case 28:
        return "isNewVersion126 = " + enabled;
            default:
        return "abandonFocus result = " + enabled;
        }
    }
}
