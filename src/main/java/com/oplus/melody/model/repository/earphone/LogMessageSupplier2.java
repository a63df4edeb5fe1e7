/*
 * Builds a debug log line on demand from one int. messageType, fixed at construction, chooses the
 * text, and the string is created only when get() is called. Most cases prepend a fixed label to
 * the value. Four cases hand the value to helpers (EarphoneStateMapper, HexFormatter and
 * EarphoneControlProvider) to format it.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.provider.EarphoneControlProvider;
import hex.HexFormatter;
import n0.EarphoneStateMapper;

import java.util.function.Supplier;

public final class LogMessageSupplier2 implements Supplier {
    public final int messageType;
    public final int value;

    /**
     * The arguments come in the order value then type, the reverse of the field order; swapping
     * them at a call site selects the wrong message.
     */
    public LogMessageSupplier2(int value, int type) {
        this.messageType = type;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int type = this.messageType;
        int value = this.value;
        switch (type) {
            case 0:
                // The int is appended in decimal: value 12 with type 0 gives
                // "onBluetoothStateChanged 12".
                return "onBluetoothStateChanged " + value;
            case 1:
                return "onConnectionStateChanged, state: " + value;
            case 2:
                return "calculateCurrentPercent " + value;
            case 3:
                return "onConnectionStateChange = " + value;
            case 4:
                return "dealErrorState " + value;
            case 5:
                return "onConnectionStateChange = " + value;
            case 6:
                return "requestStoragePermissions, permission: " + value;
            case 7:
                return "setMenuChecked state: " + value;
            case 8:
                // Hands the prefix, the value and the " not found" suffix to
                // EarphoneStateMapper.appendIntAndString, which builds the result.
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("deleteCarouselDress id:"), value, " not found");
            case 9:
                return "applyEquipmentCarousel success: carouselId=" + value;
            case 10:
                return "onConnectionStateChange = " + value;
            case 11:
                return "onCallStateChanged: " + value;
            case 12:
                return "timeValue error: " + value;
            case 13:
                return "onStop: count = " + value;
            case 14:
                return "onActivityResult resultCode = " + value;
            case 15:
                return "run setBassEngineValue " + value;
            case 16:
                return "stopListenByPid pid=" + value;
            case 17:
                // The only case whose label ends in 0x; HexFormatter.appendHex appends the value
                // to that builder.
                return HexFormatter.appendHex(value, new StringBuilder("isFastDoubleClick 0x"));
            case 18:
                return "getSpeechAssistDialogStatus switch = " + value;
            case 19:
                return "isSpeechAssistHasMultiConversationSwitch switch = " + value;
            case 20:
                return "checkRequestBoxAndCapsuleRes size=" + value;
            case 21:
                return "onConnectResult. resultCode = " + value;
            case 22:
                return "dispatchSetCommandResult command :" + value;
            case 23:
                return "decodeOpusAsync sampleRateType :" + value;
            case 24:
                return "onError: " + value;
            case 25:
                return "openFragment firmWareVersion = " + value;
            case 26:
                return "onConnectionStateChanged state = " + value;
            case 27:
                return EarphoneControlProvider.formatNotifyProviderChanged(value);
            case 28:
                return EarphoneControlProvider.formatWearingListenerStatus(value);
            // Any type outside 0 to 28, negatives included, produces the same text as case 26.
            default:
                return "onConnectionStateChanged state = " + value;
        }
    }
}
