/*
 * Builds one log line, only when get is called, from a fixed message chosen by type and a boolean
 * flag, so the string is never built unless it is asked for. Types 0 to 28 each pick their own
 * text. Types 13 and 22 hand the flag to describeState of the noise-reduction and spatial-sound
 * items. Any other type falls to the last text.
 */
package app.debug.messages;

import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem;

import java.util.function.Supplier;

public final class BooleanLogSupplier implements Supplier {
    public final int type;
    public final boolean enabled;

    /**
     * Arguments come as type first, then flag; IntLogSupplier takes its int before its type, so
     * the order differs between these suppliers.
     */
    public BooleanLogSupplier(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    @Override
    public final Object get() {
        // The flag is concatenated as true or false; for example, type 2 with true yields
        // setBluetoothEnabled true.
        switch (this.type) {
            case 0:
                return "set find mode value = " + this.enabled;
            case 1:
                return "isInitLoadingDialogShowing: " + this.enabled;
            case 2:
                return "setBluetoothEnabled " + this.enabled;
            case 3:
                return "onPreferenceTreeClick.setLongPressVolumeStatus failed, switchOpened: " + this.enabled;
            case 4:
                return "SpMigrate: is agree statement :" + this.enabled;
            case 5:
                return "is first request premission " + this.enabled;
            case 6:
                return "resetKeepBindTime supportNotKeepAlive:" + this.enabled;
            case 7:
                return "safeBindService bindResult = " + this.enabled;
            case 8:
                return "syncHostScreenOnInfo 22 isScreenOn = " + this.enabled;
            case 9:
                return "syncHostScreenOnInfo 11 isScreenOn = " + this.enabled;
            case 10:
                return "isMatchInvalidAccountBykey result = " + this.enabled;
            case 11:
                return "setMyDeviceStatementRqing isIng = " + this.enabled;
            case 12:
                return "isMatchCurrentAccountBykey result = " + this.enabled;
            case 13:
                // Unlike the other cases, the returned text comes entirely from
                // NoiseReductionItem, with no fixed prefix added here.
                return NoiseReductionItem.describeState(this.enabled);
            case 14:
                return "onScrollChange stopped, isFullVisibleRect: " + this.enabled;
            case 15:
                return "isSupportUpgradeMTU, supported=" + this.enabled;
            case 16:
                return "bindOrUnbindAccount isBindAccount = " + this.enabled;
            case 17:
                return "auto volume support " + this.enabled;
            case 18:
                return "onObveToStateChanged showObveToManagerCard not change, showObveToManagerCard = " + this.enabled;
            case 19:
                return "addOtherGroup, isSpySupported: " + this.enabled;
            case 20:
                return "close the connection.... foreClose = " + this.enabled;
            case 21:
                return "returnNetworkStatus isNetworkUserAgree = " + this.enabled;
            case 22:
                // Same delegation as type 13, but to the spatial-sound item.
                return SpatialSoundItem.describeState(this.enabled);
            case 23:
                return "onSpatializerEnabledChanged: " + this.enabled;
            case 24:
                return "setIncomingCallControlEnable succeed, enable: " + this.enabled;
            case 25:
                return "isSupportVoiceWake, isSupport: " + this.enabled;
            case 26:
                return "isShareAudioAvailable:" + this.enabled;
            case 27:
                return "showImageBackground " + this.enabled;
            case 28:
                return "onEarphoneSupportCustomEqChange isSupportCustomEq = " + this.enabled;
            // Reached by type 29 and by every value outside 0 to 28, negatives included.
            default:
                return "syncHostIsAutoSwitchLinkOpened isOpened = " + this.enabled;
        }
    }
}
