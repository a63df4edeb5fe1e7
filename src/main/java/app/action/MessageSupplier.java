/*
 * Returns fixed log lines, or the results of a few live lookups, selected only by the integer type
 * given at construction. Many branches report a device command as unsupported. They build the text
 * by passing a command number and a prefix ending in 0x to HexFormatter.appendHex. The live
 * branches read foreground state, the whitelist repository or the spatial type at the moment get()
 * runs.
 */
package app.action;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;

import app.bluetooth.receiver.BluetoothStateReceiver;
import app.hearing2.SessionCallbacks;
import app.ai.helpers.SpatialUtils;
import app.devicecard4.WhitelistRepository;
import app.logging.HexFormatter;
import app.melody.settings.SettingsValueFunction;

import android.os.ParcelUuid;

import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity;

import java.util.function.Supplier;

/**
 * Supplier with no captured value, where type picks a fixed message or a lookup. Types 6, 10 and
 * 11 read live state, so the result reflects the moment get() runs, not construction. Types
 * outside 0 to 28 fall to the default.
 */
public final class MessageSupplier implements Supplier {
    public final int type;

    public MessageSupplier(int type) {
        this.type = type;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Types 1, 5 and 12 have no case here. Like out-of-range types, they reach the default and
        // yield the setTranslationAppStatus message.
        switch (this.type) {
            case 0:
                return "setLeAudioHintDialogShowed: true";
            case 2:
                return "examplepods.db not exists";
            // Integer.toHexString(303) is "12f", giving "sendMimeZoCmdInfo UNSUPPORTED
            // cmd=0x12f".
            case 3:
                return SettingsValueFunction.concat("sendMimeZoCmdInfo UNSUPPORTED cmd=0x", Integer.toHexString(303));
            case 4:
                int receiverState = BluetoothStateReceiver.DEFAULT_STATE;
                return "m_bt_le.m_bt_bat.handleConnectionStateChanged.getBatteryInfo ";
            case 6:
                int activityFlag = DetailMainActivity.defaultFlag;
                // Reads whether the app is in the foreground for AppContext.context at the time
                // get() runs.
                return "onStop, isForeground: " + DeviceUtils.isForeground(AppContext.context);
            case 7:
                return "m_spp_le.startSocketConnect, mSocketConState is not success";
            case 8:
                return "m_spp_le.createSocket, mSocket != null";
            case 9:
                return "m_spp_le.startSocketConnect, mSocket.connect success!";
            case 10:
                // Returns the whitelist object from the repository rather than a message string.
                return WhitelistRepository.getInstance().getWhitelist();
            case 11:
                // Asks SpatialUtils for the spatial type with an empty string and true, and
                // returns the result as is.
                return SpatialUtils.getSpatialType("", true);
            case 13:
                int pageDefault = ControlAutoVolumeActivity.DEFAULT_VALUE;
                return "enter page VelriVioActivity";
            case 14:
                // Each UNSUPPORTED branch passes its own command number and a prefix ending in 0x.
                // HexFormatter.appendHex supplies the digits, and the resulting text is returned.
                return HexFormatter.appendHex(517, new StringBuilder("registerMultiNotification UNSUPPORTED cmd=0x"));
            case 15:
                return "m_bt_bat.getBatteryLevel";
            case 16:
                return HexFormatter.appendHex(289, new StringBuilder("getEarToneData UNSUPPORTED cmd=0x"));
            case 17:
                return HexFormatter.appendHex(307, new StringBuilder("getTapLevelSettingValue UNSUPPORTED cmd=0x"));
            case 18:
                return HexFormatter.appendHex(292, new StringBuilder("getBassEngineVale UNSUPPORTED cmd=0x"));
            case 19:
                return HexFormatter.appendHex(271, new StringBuilder("getCurrentEqualizerMode UNSUPPORTED cmd=0x"));
            case 20:
                return HexFormatter.appendHex(304, new StringBuilder("getVolumeValueInfo UNSUPPORTED cmd=0x"));
            case 21:
                return HexFormatter.appendHex(290, new StringBuilder("getAllEqInfo UNSUPPORTED cmd=0x"));
            case 22:
                return HexFormatter.appendHex(294, new StringBuilder("getSpineHistoryData UNSUPPORTED cmd=0x"));
            case 23:
                return HexFormatter.appendHex(284, new StringBuilder("getTriangleInfo UNSUPPORTED cmd=0x"));
            case 24:
                return HexFormatter.appendHex(280, new StringBuilder("getEarRestoreData UNSUPPORTED cmd=0x"));
            case 25:
                return HexFormatter.appendHex(1055, new StringBuilder("setDeviceBuildModel UNSUPPORTED cmd=0x"));
            case 26:
                return HexFormatter.appendHex(276, new StringBuilder("getCurrentCodecType UNSUPPORTED cmd=0x"));
            case 27:
                return HexFormatter.appendHex(1054, new StringBuilder("setZendeDexType UNSUPPORTED cmd=0x"));
            case 28:
                return HexFormatter.appendHex(1061, new StringBuilder("setAISummaryType UNSUPPORTED cmd=0x"));
            default:
                return HexFormatter.appendHex(1064, new StringBuilder("setTranslationAppStatus UNSUPPORTED cmd=0x"));
        }
    }
}
