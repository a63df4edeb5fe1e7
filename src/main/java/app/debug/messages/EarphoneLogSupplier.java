/*
 * Turns a type number and an untyped payload into a log message on demand. get casts the payload
 * to the class that type expects, reads a few of its fields or getters and joins them with fixed
 * text. Each type has to be paired with the matching payload class, because a mismatch throws
 * ClassCastException only when get runs, not at construction. Device names, addresses and account
 * keys pass through LogUtil2 masking before they appear. Most cases return a String, but type 14
 * returns a Boolean.
 */
package app.debug.messages;

import app.audio.FileUpgradeSender;
import app.audio.HeadsetUpgradeProcessor;
import app.bluetooth.leaudio.CachedBluetoothDevice;
import app.bluetooth.leaudio.ProfileServiceWrapper;
import app.builders.BuilderConcat;
import app.callbacks.TaggedFunction;
import app.concat.ConcatHelper;
import app.detail.DetailMainFragment;
import app.devicecard.DeviceState;
import app.events2.SpeechAssistConnection;
import app.guide.CommandStatus;
import app.melody.session.DispatchHandler;
import app.recv.HanderHead;
import app.strings.StringConcat;
import app.tasks.MyDeviceInterfaceAgent;
import battery.ui.BatteryViewWrapperDefault;
import io.packet.Packet;

import android.app.Activity;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.session.SessionCommand;

import com.oplus.melody.btsdk.api.data.EqualizerModeInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo;
import com.oplus.melody.btsdk.api.data.HearingStatusInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;
import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.widget.MelodyDetailModelView;
import com.oplus.melody.ui.widget.MelodyPromptVolumeSeekBarPreference;
import com.oplus.mydevices.sdk.linkage.PairedDevice;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class EarphoneLogSupplier implements Supplier {
    /**
     * Held as Object because its class depends on type; a null payload gets through the cast but
     * fails in the cases that read a field or call a method on it.
     */
    public final Object payload;
    public final int type;

    public EarphoneLogSupplier(int i, Object obj) {
        this.type = i;
        this.payload = obj;
    }

    @Override
    public final Object get() {
        int i = this.type;
        Object obj = this.payload;
        // Types outside 0 to 28 all reach the default branch, which casts payload to SessionCommand.
        switch (i) {
            case 0:
                // Cases that only concatenate the payload rely on its toString, and print null for
                // a null payload.
                return "setEqMode: equalizerModeInfo:" + ((EqualizerModeInfo) obj);
            case 1:
                return "MSG_RECEIVE_HEARING_ENHANCEMENT_STATUS_CHANGED, hearingStatusInfo: " + ((HearingStatusInfo) obj);
            case 2:
                return "MSG_RECEIVE_EAR_SCAN_FREQ_PARAMS, packetInfo: " + ((HearingEnhanceFreqPacketInfo) obj);
            case 3:
                return "handlePacketTimeout: packet not exist " + ((Packet) obj);
            case 4:
                HanderHead handlerHead = (HanderHead) obj;
                // Reads the two counters straight from the handler head; the message labels them
                // current and total length.
                return "handleRecvDebugStop ok, curTotalLen: " + handlerHead.writerGroups + ", totalLen: " + handlerHead.comparators;
            case 5:
                DeviceState deviceState = (DeviceState) obj;
                // Dumps each state flag in turn, masking the address so the log never shows a full
                // device address.
                return "sendBleEarphoneStatus isInCalling " + deviceState.isInCalling() + ", isInBusy = " + deviceState.isInBusy() + ", isScreenOn = " + deviceState.isScreenOn() + ", isMultiConnectionOpened = " + deviceState.isMultiConnectionOpened() + ", isAnotherDeviceAutoSwitchLinkOn = " + deviceState.isAnotherDeviceAutoSwitchLinkOn() + ", isSupportDistributionBleBroadcast = " + deviceState.isSupportDistributionBleBroadcast() + ", isDeviceConnectedAnyWay = " + deviceState.isDeviceConnectedAnyWay() + ", address = " + LogUtil2.maskAddress(deviceState.getAddress());
            case 6:
                return "onServiceConnected mDevicesInterface = " + ((MyDeviceInterfaceAgent.AgentConnection) obj).owner.devicesInterface;
            case 7:
                return "startAssistService, mComponentName = " + ((SpeechAssistConnection) obj).componentName;
            case 8:
                PairedDevice pairedDevice = (PairedDevice) obj;
                String deviceName = LogUtil2.maskName(pairedDevice.getDeviceName());
                int boundStatus = pairedDevice.getBoundStatus();
                String address = LogUtil2.maskAddress(pairedDevice.getMac());
                String accountKey = LogUtil2.maskKey(pairedDevice.getAccountKey());
                // Masks the name, MAC and account key first, then assembles the text through
                // ConcatHelper and DispatchHandler, with the bound status passed as the int.
                return DispatchHandler.appendThree(ConcatHelper.builderWithInt(boundStatus, "updateAccountBondDevice pairedDevice.deviceName=", deviceName, ", boundStatus=", ", adr="), address, ", accountKey=", accountKey);
            case 9:
                return MultiDevicesManagerItem.describeState((MultiDevicesManagerItem) obj);
            case 10:
                return "setDeviceStatementAcceptResultCallback runnable = " + ((Runnable) obj);
            case 11:
                WhitelistConfigDTO.NoiseReductionMode noiseReductionMode = (WhitelistConfigDTO.NoiseReductionMode) obj;
                // A null mode is logged as null instead of calling getProtocolIndex on it.
                return "onNoiseReductionClick mode = " + (noiseReductionMode == null ? null : Integer.valueOf(noiseReductionMode.getProtocolIndex()));
            case 12:
                return "onDetachedFromWindow, mLoadingTimeOut: " + ((MelodyDetailModelView) obj).loadingTimeOut;
            case 13:
                return StringConcat.concatWithInt(((MelodyPromptVolumeSeekBarPreference) obj).mCurrentValue, "onStopTrackingTouch, mCurrentValue: ");
            case 14:
                // Returns a Boolean, not text: the activity is mapped through TaggedFunction(11),
                // and Boolean.FALSE comes back when getActivity() is null or the mapping gives
                // null.
                return (Boolean) Optional.ofNullable(((BaseEarControlFragment) obj).getActivity()).map(new TaggedFunction(11)).orElse(Boolean.FALSE);
            case 15:
                BatteryViewWrapperDefault batteryWrapper = (BatteryViewWrapperDefault) obj;
                // Tints are printed as hex with no prefix, so a tint of 0xFF00FF00 becomes
                // ff00ff00; an unset tint prints null.
                String foreground = batteryWrapper.getForegroundTint() == null ? null : Integer.toHexString(batteryWrapper.getForegroundTint().intValue());
                String background = batteryWrapper.getIconTint() == null ? null : Integer.toHexString(batteryWrapper.getIconTint().intValue());
                StringBuilder builder = BuilderConcat.joinToBuilder("updateColor foregroundColor:", foreground, " backgroundColor:", background, " isLight:");
                // isLight is the inverse of the wrapper's dark mode flag.
                builder.append(!batteryWrapper.getDarkMode());
                return builder.toString();
            case 16:
                // Logs the size of the pending file list, which must be non-null here.
                return "Start upgrade mUpgradeFileInfoList.size()" + ((HeadsetUpgradeProcessor) obj).pendingFiles.size();
            case 17:
                FileUpgradeSender.SendState sendState = (FileUpgradeSender.SendState) obj;
                return "mCurrentBlockSize " + sendState.currentBlockSize + " mFileSendOffset = " + sendState.fileSendOffset;
            case 18:
                return "Validation is success, send the next file " + ((FileUpgradeSender.ValidationCallback) obj).outer.currentFile;
            case 19:
                return StringConcat.concatWithInt(((EarphoneButtonConfig) obj).getAction(), "onCommandInvoked error action:");
            case 20:
                Activity activity = (FragmentActivity) obj;
                // The cast to FragmentActivity is stored as an Activity; a null activity logs null
                // instead of a finishing flag.
                return "onPause isFinishing:" + (activity == null ? null : Boolean.valueOf(activity.isFinishing()));
            case 21:
                return "onStatusChanged: " + ((CommandStatus) obj);
            case 22:
                // Logs only whether the wrapped service is null, never the service itself.
                return "getConnectionStatus: mService == null:" + (((ProfileServiceWrapper) obj).service == null);
            case 23:
                CachedBluetoothDevice cachedBluetoothDevice = (CachedBluetoothDevice) obj;
                // The logged value is the current SystemClock.elapsedRealtime minus the device's
                // lastConnectTime; for example, 5000 minus 3200 logs 1800.
                return "onUuidChanged: Time since last connect" + (SystemClock.elapsedRealtime() - cachedBluetoothDevice.lastConnectTime);
            case 24:
                // Identifies the dialog by its hashCode; the dialog must already exist, or this
                // throws NullPointerException.
                return "show new mMultiSelectDialog:" + ((CustomMultiSelectPreference) obj).mMultiSelectDialog.hashCode();
            case 25:
                // Both values come from the same fragment, read from its bindingAccount and
                // unbindingAccount fields under different labels.
                return "updateOptionsMenu mShouldShowAccountItem = " + ((DetailMainFragment) obj).bindingAccount + ", mShowBindAccount = " + ((DetailMainFragment) obj).unbindingAccount;
            case 26:
                return "bindOrUnbindAccount ReflectHelper future2 = " + ((CompletableFuture) obj);
            case 27:
                AcApiResponse acApiResponse = (AcApiResponse) obj;
                // The response code and message text are passed to StringConcat together with
                // their labels.
                return StringConcat.concatIntAndStrings(acApiResponse.getCode(), "getUserInfo code: ", ", msg:", acApiResponse.getMsg());
            case 28:
                return "webViewDestroy: " + ((Exception) obj);
            default:
                // Reads only commandCode from the session command.
                return StringConcat.concatWithInt(((SessionCommand) obj).commandCode, "sendCustomCommand: ");
        }
    }
}
