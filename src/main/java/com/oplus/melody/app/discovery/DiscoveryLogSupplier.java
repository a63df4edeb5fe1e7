/*
 * Supplies a message string built from one stored int. The kind fixed at construction selects one
 * of 29 listed texts, and any other kind falls to a final onResume text.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.app.statement.StatementActivity;
import com.oplus.melody.ui.base.BaseActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;
import com.oplus.melody.ui.component.finddevice.FindDeviceActivity;

import app.dress.PersonalDressDetailFragment;
import hex.HexFormatter;
import n0.EarphoneStateMapper;

import java.util.function.Supplier;

/** Builds a log message for an int value; {@code kind} selects the message. */
public final class DiscoveryLogSupplier implements Supplier {
    public final int kind;
    public final int value;

    /**
     * Arguments come as (value, kind), the reverse of the field order; swapping them gives another
     * message or the default one.
     */
    public DiscoveryLogSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int value = this.value;
        switch (this.kind) {
            case 0:
                int dialogFlag = DiscoveryDialogActivity.INIT_FLAG;
                // For example, kind 0 with value 3 gives "checkShowBindFailToast
                // accountBindingResultCode = 3".
                return "checkShowBindFailToast accountBindingResultCode = " + value;
            case 1:
                return "adjustBatteryGroupForTips offset=" + value;
            case 2:
                return "parseCodecList " + value;
            case 3:
                return "handleReceiveNotificationEvent: " + value;
            case 4:
                return "handleRecvCalibratedState state = " + value;
            case 5:
                return "onReceiveVoiceRecognition open: " + value;
            case 6:
                return "onRequestGameEqualizerStatus " + value;
            case 7:
                // Kind 7 writes value in hex after the 0x prefix; HexFormatter.appendHex decides
                // the digits.
                return HexFormatter.appendHex(value, new StringBuilder("setKeyFunction UNSUPPORTED cmd=0x"));
            case 8:
                return "syncAIPromptSound = " + value;
            case 9:
                return "Receive CMD_SET_EAR_TONE_INFO_RSP response status = " + value;
            case 10:
                return "Receive set screen off broadcast delay time response status = " + value;
            case 11:
                return "Receive set switch feature response status = " + value;
            case 12:
                return "onReceivePacket: receive CMD_SET_EQ_STATUS_RSP status=" + value;
            case 13:
                return "Receive switch Command response status = " + value;
            case 14:
                return "setHeadsetSpatialType = " + value;
            case 15:
                return "resolutionId:" + value;
            case 16:
                return "onEarphoneGameModeChange gameMode = " + value;
            case 17:
                // Kinds 17 and 28 leave the whole text to BaseActivity.networkChangeMessage and
                // EqualizerItem.logMessage.
                return BaseActivity.networkChangeMessage(value);
            case 18:
                int fragmentFlag = PersonalDressDetailFragment.INIT_FLAG;
                return "onApplyProgressChange progress=" + value;
            case 19:
                return "autoSelectAll state: " + value;
            case 20:
                // Kind 20 hands the prefix builder, the value and the " success" suffix to
                // EarphoneStateMapper.appendIntAndString.
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("deleteCarouselDress id:"), value, " success");
            case 21:
                int dressFlag = CustomDressActivity.INIT_FLAG;
                return "updateVideoPlayMode seekTo playEndTime:" + value;
            case 22:
                return "triggerEarPhoneToZenMode: " + value;
            case 23:
                return "shouldUseCapsuleInsteadOfDialog false osVersion=" + value;
            case 24:
                return "onPlayerCommandRequest:" + value;
            case 25:
                return "setServiceTimerValue timeValue: " + value;
            case 26:
                return "downloadSceneV2 percent=" + value;
            case 27:
                int statementFlag = StatementActivity.INIT_FLAG;
                return "onCreate: count=" + value;
            case 28:
                return EqualizerItem.logMessage(value);
            // Any kind without a case, negatives included, ends here. For example, kind 29 with
            // value 5 gives "onResume notificationId:5".
            default:
                int findDeviceFlag = FindDeviceActivity.INIT_FLAG;
                return "onResume notificationId:" + value;
        }
    }
}
