package app.debug.messages;

import android.text.TextUtils;

import app.device2.BtLog;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;
import io.packet.Packet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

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
     * Adds (action 1), changes (2: gains, name or choice) or deletes (3) one equalizer of the
     * earphone (set command 1048): the action, then the equalizer as the earphone lists it in its
     * answer to 0x0122 (id, selected, name length, name, min, max, band count, then each band's
     * frequency in two bytes little endian and its gain).
     */
    public final void setEqInfo(EqInfo info, int action, String mac) {
        if (TextUtils.isEmpty(mac) || info == null) {
            BtLog.logInfo("SetManager", "setEqInfo: address or info is empty...");
            return;
        }
        BtLog.logLazyWithMac("SetCommandManager", new MessageSupplier(0, info), mac);
        SetCommandResponder responder = headsetService.setCommandResponder;
        if (!responder.dataManager.isSupported(1048, mac)) {
            BtLog.logInfo("SetCommandManager", "setEqInfo UNSUPPORTED cmd=0x418");
            return;
        }
        byte[] name = info.getName() == null ? new byte[0] : info.getName().getBytes(StandardCharsets.UTF_8);
        int[] frequency = info.getFrequency() == null ? new int[0] : info.getFrequency();
        int[] dbValue = info.getDbValue() == null ? new int[0] : info.getDbValue();
        int bands = Math.min(frequency.length, dbValue.length);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(action);
        data.write(info.getEqId());
        data.write(info.getIsSelected());
        data.write(name.length);
        data.write(name, 0, name.length);
        data.write(info.getMinValue());
        data.write(info.getMaxValue());
        data.write(bands);
        for (int b = 0; b < bands; b++) {
            data.write(frequency[b] & 0xff);
            data.write((frequency[b] >> 8) & 0xff);
            data.write(dbValue[b]);
        }
        Packet packet = responder.stateManager.createPacket(mac, 1048, data.toByteArray());
        responder.service.sendPacket(mac, packet);
    }

    /**
     * Asks the earphone to act on one of its handhelds (set command 1042): the action (1 connect,
     * 2 disconnect, 3 unpair, 4 priority), the handheld's address in six bytes, then 1 or 0 for
     * the flag (for priority: automatic).
     */
    public final void setHandheldAction(int action, String handheld, boolean flag, String mac) {
        if (TextUtils.isEmpty(mac) || handheld == null || !android.bluetooth.BluetoothAdapter.checkBluetoothAddress(handheld)) {
            BtLog.logInfo("SetManager", "setHandheldAction: address is empty...");
            return;
        }
        SetCommandResponder responder = headsetService.setCommandResponder;
        if (!responder.dataManager.isSupported(1042, mac)) {
            BtLog.logInfo("SetCommandManager", "setHandheldAction UNSUPPORTED cmd=0x412");
            return;
        }
        byte[] data = new byte[8];
        data[0] = (byte) action;
        String[] parts = handheld.split(":");
        for (int i = 0; i < 6; i++) {
            data[i + 1] = (byte) Integer.parseInt(parts[i], 16);
        }
        data[7] = (byte) (flag ? 1 : 0);
        Packet packet = responder.stateManager.createPacket(mac, 1042, data);
        responder.service.sendPacket(mac, packet);
    }
}
