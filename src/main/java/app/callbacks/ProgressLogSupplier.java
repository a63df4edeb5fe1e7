/*
 * Turns one stored integer into a log line when get is called, with the kind choosing among 29
 * fixed messages numbered 0 to 28. Most kinds just append the integer to fixed text, so the same
 * value can stand for a percent, a state, a position or a result code depending on the kind.
 */
package app.callbacks;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import n0.EarphoneStateMapper;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.widget.MelodyCropActivity;
import com.oplus.melody.ui.widget.MelodyVideoView;

import java.util.function.Supplier;

public final class ProgressLogSupplier implements Supplier {
    public final int kind;
    public final int resultCode;

    /**
     * The value comes first and the kind second, so new ProgressLogSupplier(40, 21) yields
     * onPercent ALIVE percent=40.
     */
    public ProgressLogSupplier(int i, int i2) {
        this.kind = i2;
        this.resultCode = i;
    }

    @Override
    public final Object get() {
        int i = this.resultCode;
        switch (this.kind) {
            case 28:
                // Kind 28 hands its prefix, the value and a suffix to
                // EarphoneStateMapper.appendIntAndString, which forms the text.
                return EarphoneStateMapper.appendIntAndString(new StringBuilder("getRepositoryInstance "), i, " success");
            case 1:
                return "migrateHearingEnhancementTable: insert result :" + i;
            case 2:
                return "CMD_SET_DEBUG_FEATURE_RSP, response status = " + i;
            case 3:
                return "syncEarphoneStatus  resultCode:" + i;
            case 4:
                return "setDeviceAppCallback resultCode:" + i;
            case 5:
                return "notifyEvent type:" + i;
            case 6:
                // The rssi is printed exactly as given; no range check happens here.
                return "checkShowConnectCapsule rssi is invalid, rssi = " + i;
            case 7:
                return "setMyDeviceFeature feature = " + i;
            case 8:
                return "handleRecvMimeZoCmdInfo, cmdNum: " + i;
            case 9:
                // Kind 9 leaves the whole wording to NoiseReductionItem.logMessage.
                return NoiseReductionItem.logMessage(i);
            case 10:
                int n = MelodyCropActivity.sRequestCode;
                return "onConnectionStateChange = " + i;
            case 11:
                int n2 = MelodyVideoView.sDefaultState;
                return "setOnInfoListener:" + i;
            case 12:
                return "selected page: " + i;
            case 13:
                return "showHighLightItem:" + i;
            case 14:
                // The separator after position is a full-width colon, not an ASCII one.
                return "createFragment: position\uff1a" + i;
            case 15:
                return "setPower " + i;
            case 16:
                return "newVersionAvailable, earphoneDTO is null, version: " + i;
            case 17:
                return "onReceive: blueState:" + i;
            case 18:
                return "BondStateChanged bondState = " + i;
            case 19:
                return "onServiceDisconnected " + i;
            case 20:
                return "onPlaybackStateChanged, playbackState:" + i;
            case 21:
                return "onPercent ALIVE percent=" + i;
            case 22:
                return "onNetworkChanged type = " + i;
            case 23:
                return "handleCloseDataClientConnection, commandConnectionState is : " + i;
            case 24:
                return "onConnectionStateChanged:" + i;
            case 25:
                return "onDownloadProgress " + i;
            case 26:
                return "setDesiredHeadTrackingMode: " + i;
            case 27:
                return "checkAndUpdateHeadTracker, retryCnt: " + i;
            case 0:
                return "tone onUpgradeProgress  percent = " + i;
            // Any kind outside 0 to 28 falls through to the account-binding line below.
            default:
        }
        int n = DiscoveryDialogActivity.sRequestCode;
        return "setAccountBindingResultCode resultCode = " + i;
    }
}
