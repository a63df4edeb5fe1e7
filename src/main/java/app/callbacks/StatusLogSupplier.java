/*
 * Turns one stored integer into a log line when get is called, with the kind choosing fixed text.
 * Kinds 0 to 21 and 23 to 28 have their own wording; kind 22 has no case, so it joins every other
 * unlisted kind at the default.
 */
package app.callbacks;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.widget.MelodyVideoView;
import n0.EarphoneStateMapper;
import hex.HexFormatter;

import java.util.function.Supplier;

public final class StatusLogSupplier implements Supplier {
    public final int kind;
    public final int status;

    /**
     * Status comes first and kind second, so new StatusLogSupplier(3, 12) yields
     * onServiceConnected 3.
     */
    public StatusLogSupplier(int status, int kind) {
        this.kind = kind;
        this.status = status;
    }

    @Override
    public final Object get() {
        int status = this.status;
        switch (this.kind) {
            case 0:
                return "getFeatureSwitchStatus CMD_SWITCH_FEATURE_RSP status=" + status;
            case 1:
                return "m_spp_le.tone onUpgradeFinish:  status = " + status;
            case 2:
                return "sendBleEarphoneStatus resultCode:" + status;
            case 3:
                return "register count=" + status;
            case 4:
                return "playbackState:" + status;
            case 5:
                // Kind 5 leaves the wording to the named class.
                return MultiDevicesManagerItem.logMessage(status);
            case 6:
                return "onScanResult callbackType = " + status;
            case 7:
                return "TapLevelSettingSeekBar progress: " + status;
            case 8:
                int n = MelodyVideoView.sDefaultState;
                return "onVisibilityChanged " + status;
            case 9:
                return "Can't find the item when finish status = " + status;
            case 10:
                // Kind 10 prints the same setPower text as kind 15 of ProgressLogSupplier.
                return "setPower " + status;
            case 11:
                return "m_bt_le.handleBondStateChanged, unbound: preState:" + status;
            case 12:
                return "onServiceConnected " + status;
            case 13:
                return "onBluetoothStateChanged bluetoothState = " + status;
            case 14:
                return "onServiceDisconnected " + status;
            case 15:
                return "closeProfileProxy: " + status;
            case 16:
                return "getEntriesFunctions， support = " + status;
            case 17:
                return "seekToWithoutPlay " + status;
            case 18:
                return "onCharacteristicRead mExecutingCommand is null, status = " + status;
            case 19:
                // Kind 19 passes its prefix, the state and a suffix to
                // EarphoneStateMapper.appendIntAndString.
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("closeConnect(), mState = "), status, ", ignore");
            case 20:
                return "onItemClick " + status;
            case 21:
                return "convert health error code " + status;
            case 23:
                int n2 = DiscoveryDialogActivity.sRequestCode;
                // The logged count is one more than the stored value, so a status of 2 prints
                // setBindAccountCount to 3. Without the parentheses, 2 and 1 would be appended as
                // the text 21.
                return "updateSpBindAccountCount setBindAccountCount to " + (status + 1);
            case 24:
                return "onPageSelected " + status;
            case 25:
                return "parseSendAccountKey action:" + status;
            case 26:
                return "Warning, Unsupported event " + status;
            case 27:
                // Kinds 27 and 28 write the value through HexFormatter.appendHex after their
                // prefix.
                return HexFormatter.appendHex(status, new StringBuilder("getKeyFunction UNSUPPORTED cmd=0x"));
            case 28:
                return HexFormatter.appendHex(status, new StringBuilder("handleRecvEarBudsColorID Receive color id = "));
            default:
                // Kind 22, negative kinds and kinds above 28 all land here.
                return "handleRecvHeadSetSpatialType type = " + status;
        }
    }
}
