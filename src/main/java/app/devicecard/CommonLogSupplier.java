/*
 * Turns a flag and one context object into a log line on demand, with one fixed message per case
 * index, so screens for firmware, hearing, game mode, video and connections can share one Supplier
 * type. get() casts the payload to the type its branch expects and reads fields or getters at call
 * time, so the text shows state as of when get() runs, not when the supplier was built. The index
 * and the payload's type have to agree, or the cast throws ClassCastException inside get().
 */
package app.devicecard;

import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.hearing2.SessionCallbacks;
import app.hearing3.HearingEnhanceDetectFragment;
import app.melody.settings.SettingsValueFunction;
import app.mode.ModeItem;
import app.firmware.FirmwareValueHolder;
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment;
import app.logging2.GattConnection;
import app.earphone.BluetoothConnection;
import app.resource.DropDetectionState;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.miniapp.MelodyMiniAppActivity;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.seedling.MelodySeedlingCardWidgetProvider;
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioViewModel;
import com.oplus.melody.ui.widget.MelodyVideoView;
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlSwitch;
import voiceassist.VoiceAssistState;

import java.io.File;
import java.util.function.Supplier;

import org.json.JSONObject;

public final class CommonLogSupplier implements Supplier {
    public final int caseIndex;
    /**
     * Its runtime type depends on caseIndex: for example DeviceInfo for 0, MelodyVideoView for 1,
     * File for 13 and JSONObject for 16.
     */
    public final Object payload;
    public final boolean flag;

    /**
     * Both constructors store the same three fields and differ only in the order of flag and
     * payload; the index is last in both.
     */
    public CommonLogSupplier(boolean flag, Object payload, int i) {
        this.caseIndex = i;
        this.flag = flag;
        this.payload = payload;
    }

    public CommonLogSupplier(Object payload, boolean flag, int i) {
        this.caseIndex = i;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final Object get() {
        boolean isNeedDelay;
        boolean isEnabled;
        CharSequence name;
        StringBuilder sb;
        String productColor;
        // Any index outside 0 to 17, negatives included, takes the default branch and treats the
        // payload as a Boolean.
        switch (this.caseIndex) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) this.payload;
                // Only the address is masked; the connect state and the flag go into the text as
                // they are.
                return "getSupportRelatedHeadset deviceConnectState=" + deviceInfo.getDeviceConnectState() + ", supportRelated=" + this.flag + ", addr=" + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 1:
                MelodyVideoView melodyVideoView = (MelodyVideoView) this.payload;
                sb = new StringBuilder();
                sb.append("setMute ");
                boolean isMute = this.flag;
                sb.append(isMute);
                sb.append(" uri=");
                sb.append(melodyVideoView.uri);
                return sb.toString();
            case 2:
                return "onButtonClick name:" + ((ModeItem) this.payload).name + " ,selected:" + this.flag;
            case 3:
                DeviceControlSwitch deviceControlSwitch = (DeviceControlSwitch) this.payload;
                // Reads the label text and the stored selectedState from the switch; preState is a
                // Boolean object and may print as null, while the new state comes from the flag.
                name = deviceControlSwitch.nameView.getText();
                Boolean preState = deviceControlSwitch.selectedState;
                boolean newState = this.flag;
                // The animation value is fixed, so this line always reports isAnim=false.
                boolean isNeedAnim = false;
                return "set selected state name=" + name + ",old state=" + preState + ",new state=" + newState + ",isAnim=" + isNeedAnim;
            case 4:
                // The guide-mode value printed is the negation of getMIsGuideCompleted: a
                // completed guide logs mIsGuideMode:false.
                productColor = "windowFocus:" + this.flag + " mIsGuideMode:" + !((ControlGuideFragment) this.payload).getMIsGuideCompleted();
                return productColor + " mIsBackPressed:" + ((ControlGuideFragment) this.payload).getMExitDialogShown();
            case 5:
                BluetoothConnection bluetoothConnection = (BluetoothConnection) this.payload;
                isNeedDelay = this.flag;
                return "handleJudgeRetry isNeedDelay " + isNeedDelay + "  isNeedRetry " + bluetoothConnection.retryEnabled;
            case 6:
                isNeedDelay = this.flag;
                GattConnection connection = (GattConnection) this.payload;
                return "connect, isBluetoothEnabled = " + isNeedDelay + ", " + connection;
            case 7:
                isNeedDelay = this.flag;
                DropDetectionState dropState = (DropDetectionState) this.payload;
                return "onDropStateChanged:" + dropState + " configSupport:" + isNeedDelay;
            case 8:
                isNeedDelay = this.flag;
                FirmwareValueHolder firmwareValueHolder = (FirmwareValueHolder) this.payload;
                sb = new StringBuilder("setUpgradeNotificationEnabled ").append(isNeedDelay).append(" address=");
                // The builder prefix and the holder's address are handed to
                // SessionCallbacks.appendLogTag, which produces the returned value.
                return SessionCallbacks.appendLogTag(firmwareValueHolder.address, sb);
            case 9:
                isEnabled = this.flag;
                FirmwareUpgradeFragment firmwareUpgradeFragment = (FirmwareUpgradeFragment) this.payload;
                // mShowNewVersion is derived, not stored: it is true only when the view's
                // visibility equals View.VISIBLE, so INVISIBLE and GONE both log false.
                return "showCheckNoNewVersion showTips=" + isEnabled + " mShowNewVersion=" + (firmwareUpgradeFragment.getMNewVersion().getVisibility() == android.view.View.VISIBLE);
            case 10:
                isEnabled = this.flag;
                VoiceAssistState voiceAssistState = (VoiceAssistState) this.payload;
                // The state's enable value goes through the helper with both labels, and the flag
                // is appended last, after the helper's output.
                return SettingsValueFunction.concatBoolean("onVoiceAssistStatusChanged, enable: ", ", isChange: ",
                        voiceAssistState.isVoiceAssistEnable()).append(isEnabled).toString();
            case 11:
                isEnabled = this.flag;
                FirmwareDTO firmwareDTO = (FirmwareDTO) this.payload;
                sb = new StringBuilder();
                sb.append("mFirmwareObserver.onChanged, canDisabled: ");
                sb.append(isEnabled);
                sb.append(", show ");
                sb.append(firmwareDTO);
                return sb.toString();
            case 12:
                isNeedDelay = this.flag;
                DiagnosisAudioFragment diagnosisAudioFragment = (DiagnosisAudioFragment) this.payload;
                // Formatting is delegated to a static helper on the fragment, which receives both
                // the fragment and the flag.
                return DiagnosisAudioFragment.buildBothInEarMessage(diagnosisAudioFragment, isNeedDelay);
            case 13:
                boolean convertResult = this.flag;
                File tempFile = (File) this.payload;
                // exists() and length() query the file system when get() runs, so a file deleted
                // since the conversion logs exist:false and length:0.
                boolean exists = tempFile.exists();
                long tempLength = tempFile.length();
                return "saveAlbumTempFile convertNoAudioVideo result:" + convertResult + " exist:" + exists + " length:" + tempLength;
            case 14:
                float[] frequencyArray = HearingEnhanceDetectFragment.frequencyArray;
                boolean isBefore = this.flag;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) this.payload;
                return "startAudition, isBefore: " + isBefore + ", mIsMusicStart: " + hearingEnhanceDetectFragment.isAuditioning;
            case 15:
                boolean enable = this.flag;
                return "setGameModeEnable enable:" + enable + " mGameSoundDisabled:" + ((GameSetFragment) this.payload).mGameSoundDisabled;
            case 16:
                isEnabled = this.flag;
                JSONObject localSettings = (JSONObject) this.payload;
                // The text comes from MelodySeedlingCardWidgetProvider.buildLogText, given the
                // flag and the settings object.
                return MelodySeedlingCardWidgetProvider.buildLogText(isEnabled, localSettings);
            case 17:
                isEnabled = this.flag;
                HighAudioViewModel lorveTroViewModel = (HighAudioViewModel) this.payload;
                // getHiResInfo() is dereferenced directly, so it must not return null when this
                // branch runs.
                return "hiResStatusChanged: enable: " + isEnabled + ", hiResOpened: " + lorveTroViewModel.getHiResInfo().getHiResOpened();
            default:
                isEnabled = this.flag;
                // The Boolean payload fills getBluetoothPermission and the flag fills
                // hasBluetoothPermissions.
                Boolean hasPermission = (Boolean) this.payload;
                int defaultCode = MelodyMiniAppActivity.DEFAULT_CODE;
                return "checkBluetoothPermission getBluetoothPermission:" + hasPermission + " hasBluetoothPermissions:" + isEnabled;
        }
    }
}
