package app.callbacks;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.widget.MelodyVideoView;
import n0.EarphoneStateMapper;
import hex.HexFormatter;

import java.util.function.Supplier;

/**
 * Lazily built status log lines; kind picks the text.
 */
public final class StatusLogSupplier implements Supplier {
    public final int kind;
    public final int status;

    /**
     * Argument order is status first, then kind, the reverse of the field order.
     */
    public StatusLogSupplier(int i, int i2) {
        this.kind = i2;
        this.status = i;
    }

    @Override
    public final Object get() {
        int i = this.status;
        switch (this.kind) {
            case 0:
                return "getFeatureSwitchStatus CMD_SWITCH_FEATURE_RSP status=" + i;
            case 1:
                return "m_spp_le.tone onUpgradeFinish:  status = " + i;
            case 2:
                return "sendBleEarphoneStatus resultCode:" + i;
            case 3:
                return "register count=" + i;
            case 4:
                return "playbackState:" + i;
            case 5:
                // Kind 5 leaves the wording to the named class.
                return MultiDevicesManagerItem.logMessage(i);
            case 6:
                return "onScanResult callbackType = " + i;
            case 7:
                return "TapLevelSettingSeekBar progress: " + i;
            case 8:
                int n = MelodyVideoView.sDefaultState;
                return "onVisibilityChanged " + i;
            case 9:
                return "Can't find the item when finish status = " + i;
            case 10:
                return "setPower " + i;
            case 11:
                return "m_bt_le.handleBondStateChanged, unbound: preState:" + i;
            case 12:
                return "onServiceConnected " + i;
            case 13:
                return "onBluetoothStateChanged bluetoothState = " + i;
            case 14:
                return "onServiceDisconnected " + i;
            case 15:
                return "closeProfileProxy: " + i;
            case 16:
                return "getEntriesFunctions， support = " + i;
            case 17:
                return "seekToWithoutPlay " + i;
            case 18:
                return "onCharacteristicRead mExecutingCommand is null, status = " + i;
            case 19:
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("closeConnect(), mState = "), i, ", ignore");
            case 20:
                return "onItemClick " + i;
            case 21:
                return "convert health error code " + i;
            case 23:
                int n2 = DiscoveryDialogActivity.sRequestCode;
                // Logs the status plus one: a status of 2 prints "to 3".
                return "updateSpBindAccountCount setBindAccountCount to " + (i + 1);
            case 24:
                return "onPageSelected " + i;
            case 25:
                return "parseSendAccountKey action:" + i;
            case 26:
                return "Warning, Unsupported event " + i;
            case 27:
                // Kinds 27 and 28 leave the hex formatting to HexFormatter, after the given
                // prefix.
                return HexFormatter.appendHex(i, new StringBuilder("getKeyFunction UNSUPPORTED cmd=0x"));
            case 28:
                return HexFormatter.appendHex(i, new StringBuilder("handleRecvEarBudsColorID Receive color id = "));
            default:
                // Every kind outside 0-28, negatives included, lands here.
                return "handleRecvHeadSetSpatialType type = " + i;
        }
    }
}
