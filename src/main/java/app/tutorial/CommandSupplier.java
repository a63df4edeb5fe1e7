/*
 * Returns, by kind, either a value fetched on each call from an account, token or whitelist
 * source, or the text of a log message. The class implements the raw Supplier, so callers get an
 * Object and must cast it to the type their kind yields. Kinds 0 and 7 yield a Boolean and kind 12
 * yields whatever the whitelist repository returns. Kind 13 yields a new LatestValueLiveData, and
 * the rest yield strings or HexFormatter results. The only stored state is kind, so each call
 * computes its value again.
 */
package app.tutorial;

import app.events2.LatestValueLiveData;

import android.os.Build;

import account.AccountSdkAgent;
import app.devicecard4.WhitelistRepository;
import meltetec.AccountRepository;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.ui.widget.MelodyDetailModelView;
import com.platform.usercenter.account.ams.AcAccountManager;
import io.packet.PacketFactory;
import mimezo.MimeZoCmdHelper;
import hex.HexFormatter;

import java.util.Arrays;
import java.util.function.Supplier;

public final class CommandSupplier implements Supplier {
    public final int kind;

    public CommandSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                int version = AccountRepository.DEFAULT_FLAGS;
                AccountRepository repo = AccountRepository.Holder.getInstance();
                // A missing repository instance counts as logged out, so this yields false instead
                // of throwing.
                return repo != null && repo.isLoggedIn();
            case 1:
                return "m_spp_le.onUpgradeStart: ";
            case 2:
                int flag = HeadsetCoreService.ServiceConfig.directConnectFlag;
                return "m_spp_le.MSG_DIRECT_CONNECT_TO_SPP, not melody app or le close";
            case 3:
                // Command messages pass a numeric command code and a prefix ending in "cmd=0x" to
                // HexFormatter.appendHex and return its result. The prefix text names the request
                // that is unsupported.
                return HexFormatter.appendHex(3843, new StringBuilder("sendDiagnosticCommand UNSUPPORTED cmd=0x"));
            case 4:
                PacketFactory packetFactory = MimeZoCmdHelper.packetFactory;
                return "doMimeZoCmdInfo.getMimeZoCmdInfo";
            case 5:
                int sdkFlag = MelodyDetailModelView.sdkFlag;
                // The string is rebuilt on every call from the running device's SDK level and
                // 64-bit ABI list. It always states no support and lists the values that were
                // current at the time.
                return "is3DModelSupported, support: false, SDK_INT: " + Build.VERSION.SDK_INT
                        + ", SUPPORTED_64_BIT_ABIS: " + Arrays.toString(Build.SUPPORTED_64_BIT_ABIS);
            case 6:
                return "create cancelable=false";
            case 7:
                AccountSdkAgent.getService().getClass();
                // The service lookup above must return non-null, because calling getClass on null
                // throws before the token check is reached.
                return AcAccountManager.getClient("APP_ID_PLACEHOLDER").isTokenExist();
            case 8:
                return "stopConnectGattTimeout, timeoutTime = 30000";
            case 9:
                return "handleSocketConnectException(), socket connect timeout, dont to reconnect and sendConnectionLost() reason is timeout";
            case 10:
                return "m_spp_le.prepareSocketConnect(), device is not bonded, abort to connect";
            case 11:
                return "m_spp_le.startSocketConnect, mSocket == null";
            case 12:
                return WhitelistRepository.getInstance().getWhitelist();
            case 13:
                // Creates a new instance per call, so two callers never share one.
                return new LatestValueLiveData();
            case 14:
                return HexFormatter.appendHex(265, new StringBuilder("getEarBudsStatus UNSUPPORTED cmd=0x"));
            case 15:
                return HexFormatter.appendHex(262, new StringBuilder("m_bt_bat.getBatteryLevel UNSUPPORTED cmd=0x"));
            case 16:
                return HexFormatter.appendHex(293, new StringBuilder("getAccountKey UNSUPPORTED cmd=0x"));
            case 17:
                return HexFormatter.appendHex(261, new StringBuilder("getRemoteVersion UNSUPPORTED cmd=0x"));
            case 18:
                return HexFormatter.appendHex(278, new StringBuilder("getHearingEnhancementFilterData UNSUPPORTED cmd=0x"));
            case 19:
                return HexFormatter.appendHex(291, new StringBuilder("getLorveTroCodecList UNSUPPORTED cmd=0x"));
            case 20:
                return HexFormatter.appendHex(268, new StringBuilder("getSupportNoiseReductionMode UNSUPPORTED cmd=0x"));
            case 21:
                return "getFreeDialogRecoveryTime: 285";
            case 22:
                return HexFormatter.appendHex(274, new StringBuilder("getObveToInformation UNSUPPORTED cmd=0x"));
            case 23:
                return HexFormatter.appendHex(282, new StringBuilder("getPersonalizedNoiseReductionResult UNSUPPORTED cmd=0x"));
            case 24:
                return HexFormatter.appendHex(256, new StringBuilder("getRemoteCapability UNSUPPORTED cmd=0x"));
            case 25:
                return HexFormatter.appendHex(297, new StringBuilder("getSpineCalibratedState UNSUPPORTED cmd=0x"));
            case 26:
                return HexFormatter.appendHex(267, new StringBuilder("getEarBudsColorID UNSUPPORTED cmd=0x"));
            case 27:
                return HexFormatter.appendHex(257, new StringBuilder("getRemoteMTU UNSUPPORTED cmd=0x"));
            case 28:
                return HexFormatter.appendHex(298, new StringBuilder("getHeadsetSpatialType UNSUPPORTED cmd=0x"));
            // Also catches every kind outside 0 to 28, including negative ones.
            default:
                return HexFormatter.appendHex(259, new StringBuilder("getRemotePID UNSUPPORTED cmd=0x"));
        }
    }
}
