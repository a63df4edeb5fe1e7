package app.debug.messages;

import android.text.TextUtils;

import app.device2.BtLog;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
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
     * The hearing commands (values chosen, see the README): the action (0x0415: action type, the
     * uid as 4 big-endian bytes, then the data), a tone of the test (0x0414: ear, frequency type,
     * dB), a detection status (0x0413: hearing type, status, uid as 4 bytes, value) and the ear
     * restore data (0x0417: type, length, data of each).
     */
    public final void setHearingAction(int actionType, int uid, byte[] data, String mac) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(5 + (data == null ? 0 : data.length));
        buffer.put((byte) actionType).putInt(uid);
        if (data != null) {
            buffer.put(data);
        }
        sendHearingCommand(0x0415, buffer.array(), mac);
    }

    public final void setHearingDetectingInfo(com.oplus.melody.btsdk.api.data.HearingDetectingInfo info, String mac) {
        if (info != null) {
            sendHearingCommand(0x0414, new byte[]{(byte) info.getDeviceType(), (byte) info.getType(), (byte) info.getDbValue()}, mac);
        }
    }

    /** The hearing test's start (type 1) or stop (type 0) and its value (0x0412: type, value as 4 bytes). */
    public final void setHearingData(int type, int value, String mac) {
        sendHearingCommand(0x0412, java.nio.ByteBuffer.allocate(5).put((byte) type).putInt(value).array(), mac);
    }

    public final void setHearingDetectStatus(int hearingType, int status, int uid, int value, String mac) {
        sendHearingCommand(0x0413, java.nio.ByteBuffer.allocate(7).put((byte) hearingType).put((byte) status).putInt(uid).put((byte) value).array(), mac);
    }

    public final void setEarRestoreData(java.util.List<com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO> list, String mac) {
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        if (list != null) {
            for (com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO item : list) {
                byte[] bytes = item.getData() == null ? new byte[0] : item.getData();
                data.write(item.getType());
                data.write(bytes.length);
                data.write(bytes, 0, bytes.length);
            }
        }
        sendHearingCommand(0x0417, data.toByteArray(), mac);
    }

    private void sendHearingCommand(int command, byte[] data, String mac) {
        if (TextUtils.isEmpty(mac)) {
            BtLog.logInfo("SetManager", "sendHearingCommand: address is empty...");
            return;
        }
        SetCommandResponder responder = headsetService.setCommandResponder;
        if (!responder.dataManager.isSupported(command, mac)) {
            BtLog.logInfo("SetCommandManager", "sendHearingCommand UNSUPPORTED cmd=0x" + Integer.toHexString(command));
            return;
        }
        responder.service.sendPacket(mac, responder.stateManager.createPacket(mac, command, data));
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
}
