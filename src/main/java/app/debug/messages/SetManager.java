package app.debug.messages;

import android.text.TextUtils;

import app.device2.BtLog;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;
import io.packet.Packet;

public final class SetManager {

    public HeadsetCoreService headsetService;

    public final void switchCompactnessDetectionStatus(int status, String mac) {
        // A null or empty MAC returns before any lookup, so nothing is sent.
        if (TextUtils.isEmpty(mac)) {
            BtLog.logInfo("SetManager", "switchCompactnessDetectionStatus: address is empty...");
            return;
        }

        SetCommandResponder responder = headsetService.setCommandResponder;

        // 1029: command id used both for the support check and for the packet
        if (!responder.dataManager.isSupported(1029, mac)) {
            BtLog.logLazyWithMac("SetCommandManager", new ForegroundLogCommand(16), mac);
            return;
        }
        // Status is narrowed to one byte, so only its low 8 bits are sent; e.g. 257 goes out as 1.
        byte[] data = {(byte) status};
        Packet packet = responder.stateManager.createPacket(mac, 1029, data);
        responder.service.sendPacket(mac, packet);
    }

    /**
     * Sets the earphone's noise reduction mode (set command 1036): the info's type, then its mode
     * index, one byte each.
     */
    public final void setCurrentNoiseReduction(CurrentNoiseModeInfo info, String mac) {
        if (TextUtils.isEmpty(mac) || info == null) {
            BtLog.logInfo("SetManager", "setCurrentNoiseReduction: address or info is empty...");
            return;
        }
        BtLog.logLazyWithMac("SetCommandManager", new LogMessageSupplier(0, info), mac);

        SetCommandResponder responder = headsetService.setCommandResponder;

        if (!responder.dataManager.isSupported(1036, mac)) {
            BtLog.logInfo("SetCommandManager", "setCurrentNoiseReduction UNSUPPORTED cmd=0x40c");
            return;
        }
        byte[] data = {(byte) info.getType(), (byte) info.getCurrentNoiseReductionModeIndex()};
        Packet packet = responder.stateManager.createPacket(mac, 1036, data);
        responder.service.sendPacket(mac, packet);
    }

    /**
     * Switches one of the earphone's features on or off (set command 1027): the feature id, then
     * 1 for on or 0 for off, one byte each.
     */
    public final void setSwitchFeature(int featureId, boolean enabled, String mac) {
        if (TextUtils.isEmpty(mac)) {
            BtLog.logInfo("SetManager", "setSwitchFeature: address is empty...");
            return;
        }
        BtLog.logLazyWithMac("SetCommandManager", new IntLogSupplier(featureId, 0), mac);

        SetCommandResponder responder = headsetService.setCommandResponder;

        if (!responder.dataManager.isSupported(1027, mac)) {
            BtLog.logLazyWithMac("SetCommandManager", new CommandSupportSupplier(6), mac);
            return;
        }
        byte[] data = {(byte) featureId, (byte) (enabled ? 1 : 0)};
        Packet packet = responder.stateManager.createPacket(mac, 1027, data);
        responder.service.sendPacket(mac, packet);
    }
}
