/*
 * A Supplier of log messages built from one boolean, with the kind choosing the template. Kinds 0
 * to 15 each have their own text, and any other kind uses the isZendeDexSupport text. Only kind 0
 * calls out, to PersonalNoiseItem.describeFlag; every other kind concatenates a fixed prefix with
 * the flag. The templates cover several features, such as wear check, media seek, zen mode, audio
 * focus, game mode and function support.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import android.util.SparseArray;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;

import java.util.function.Supplier;

public final class PersonalNoiseFlagSupplier implements Supplier {
    public final boolean flag;
    public final int kind;

    /**
     * i10 selects the message template, and z10 is the value placed in the message.
     */
    public PersonalNoiseFlagSupplier(int i10, boolean z10) {
        this.kind = i10;
        this.flag = z10;
    }

    @Override
    public final Object get() {
        boolean z10 = this.flag;
        switch (this.kind) {
            case 0:
                return PersonalNoiseItem.describeFlag(z10);
            case 1:
                // For example, kind 1 with true gives "turnOffWearCheck, isWearCheckEnabled =
                // true".
                return "turnOffWearCheck, isWearCheckEnabled = " + z10;
            case 2:
                return "COMMAND_SEEK_TO_PREVIOUS, hasPrevious=" + z10;
            case 3:
                return "triggerZenMode " + z10;
            case 4:
                return "checkAndShowLowStorageDialog, storage not low return. isDBInitialized: " + z10;
            case 5:
                return "getSpeechMultiConversationSwitchFromCache setting result = " + z10;
            case 6: {
                SparseArray cache = FindDevicePreference.sCache;
                return "displayConnectingView shoudDisplay = " + z10;
            }
            case 7:
                return "requestAudioFocus result = " + z10;
            case 8:
                return "EnterFindModeState onStatusInfoChanged isInEar = " + z10;
            case 9: {
                int state = AlphaMovieView.sState;
                return "setMute " + z10;
            }
            case 10:
                // For example, kind 10 with false gives "setGameModeEnable enable:false success".
                return "setGameModeEnable enable:" + z10 + " success";
            case 11:
                return "setGameModeMainEnable enable:" + z10 + " succeed";
            case 12:
                return "supportConnectDisconnectHandheldDevice isFunctionSupport = " + z10;
            case 13:
                return "supportSetPriority isFunctionSupport = " + z10;
            case 14:
                return "getFunctionList isAISummarySupported = " + z10;
            case 15:
                return "getFunctionList isSupportAlveRix = " + z10;
            // Used for 16 and above, and for negative kinds.
            default:
                return "getFunctionList isZendeDexSupport = " + z10;
        }
    }
}
