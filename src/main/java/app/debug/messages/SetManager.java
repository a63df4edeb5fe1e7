package app.debug.messages;

import android.os.Bundle;
import android.text.TextUtils;

import app.device2.BtLog;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.DebugFeatureInfo;
import com.oplus.melody.btsdk.api.data.DebugModuleInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.api.data.EqualizerModeInfo;
import com.oplus.melody.btsdk.api.data.HearingDetectingInfo;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.btsdk.api.data.ToneFileVertifyInformation;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.CommandSupportSupplier;
import com.oplus.melody.btsdk.protocol.commands.ForegroundLogCommand;
import com.oplus.melody.btsdk.protocol.commands.SetCommandResponder;
import com.oplus.melody.common.util.JsonUtils;
import io.packet.Packet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;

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
     * Sets the earphone's noise reduction mode (set command 1028, 0x0404, the code's
     * setCurrentNoiseReduction): the info's type, then its mode index, one byte each.
     */
    public final void setCurrentNoiseReduction(CurrentNoiseModeInfo info, String mac) {
        if (TextUtils.isEmpty(mac) || info == null) {
            BtLog.logInfo("SetManager", "setCurrentNoiseReduction: address or info is empty...");
            return;
        }
        BtLog.logLazyWithMac("SetCommandManager", new LogMessageSupplier(0, info), mac);

        SetCommandResponder responder = headsetService.setCommandResponder;

        if (!responder.dataManager.isSupported(1028, mac)) {
            BtLog.logInfo("SetCommandManager", "setCurrentNoiseReduction UNSUPPORTED cmd=0x404");
            return;
        }
        byte[] data = {(byte) info.getType(), (byte) info.getCurrentNoiseReductionModeIndex()};
        Packet packet = responder.stateManager.createPacket(mac, 1028, data);
        responder.service.sendPacket(mac, packet);
    }

    /**
     * Turns one of the earphone's feature switches on or off (set command 1027): the feature type,
     * then 1 (on) or 0 (off), one byte each. With needGetState the switches are asked for again
     * (query 269: a count, then the feature type).
     */
    public final void setFeatureSwitch(int featureId, boolean featureStatus, boolean needGetState, String mac) {
        if (TextUtils.isEmpty(mac)) {
            BtLog.logInfo("SetManager", "setFeatureSwitch: address is empty...");
            return;
        }
        SetCommandResponder responder = headsetService.setCommandResponder;
        BtLog.logLazyWithMac("SetCommandManager", new IntLogSupplier(featureId, 0), mac);
        if (!responder.dataManager.isSupported(1027, mac)) {
            BtLog.logLazyWithMac("SetCommandManager", new CommandSupportSupplier(6), mac);
            return;
        }
        byte[] data = {(byte) featureId, (byte) (featureStatus ? 1 : 0)};
        responder.service.sendPacket(mac, responder.stateManager.createPacket(mac, 1027, data));
        if (needGetState && responder.dataManager.isSupported(269, mac)) {
            responder.service.sendPacket(mac, responder.stateManager.createPacket(mac, 269, new byte[]{1, (byte) featureId}));
        }
    }

    /**
     * The command that each btsdk request without a builder of its own sends, then the extras its
     * payload is made of, in order (the code gives no such table: README "Values the code doesn't
     * give"). A query (0x01xx) goes with the extras it names, mostly none.
     */
    private static final Object[][] REQUEST_COMMANDS = {
            {1007, 0x0100},
            {1011, 0x0410, "param_in_find_mode"},
            {1013, 0x0404, "param_noise_reduction_info"},
            {1015, 0x040F, "param_equalizer_mode_info"},
            {1016, 0x0122},
            {1019, 0x043E},
            {1027, 0x040D, "param_hearing_type", "param_detect_status", "param_detect_value", "param_hearing_uid"},
            {1028, 0x040E, "param_detecting_info"},
            {1032, 0x0440, "param_ear_restore_data_list"},
            {1034, 0x0411, "param_noise_action"},
            {1036, 0x0407, "param_camera_status"},
            {1037, 0x0414, "dialog_recovery_time"},
            {1040, 0x0421, "param_spine_range_status", "param_spine_range_step"},
            {1041, 0x0126, "param_spine_related_start_time", "param_spine_related_end_time"},
            {1042, 0x0422, "param_headset_spatial_type"},
            {1047, 0x012B},
            {1053, 0x040A},
            {1056, 0x0435, "param_related_device_info"},
            {1057, 0x0F00, "param_device_type", "param_debug_level", "param_debug_module"},
            {1060, 0x0442, "param_hearing_action_type", "param_hearing_uid", "param_ear_scan_data"},
            {1061, 0x0F03, "param_diagnostic_cmd"},
            {1064, 0x042C, "param_high_audio_codec_type", "param_hires_switch_status", "param_all_capability"},
            {1066, 0x041B, "param_bass_engine_current_value", "param_bass_engine_min_value", "param_bass_engine_max_value"},
            {1067, 0x010F},
            {1068, 0x0441, "param_spatial_audio_status"},
            {1069, 0x0413, "param_host_triangle_info"},
            {1070, 0x042D, "param_set_account_action", "param_account_key"},
            {1072, 0x0434, "screen_off_broadcast_delay_time"},
            {1073, 0x0127},
            {1074, 0x0420, "param_game_type", "param_game_status"},
            {1075, 0x0F04, "param_info"},
            {1076, 0x012B},
            {1080, 0x0437, "param_type", "param_value"},
            {1082, 0x0425, "param_ai_summary_type"},
            {1083, 0x0438, "param_sync_ai_prompt_sound"},
            {1085, 0x0427, "param_volume_value_info"},
            {1086, 0x0428, "param_translation_app_status", "param_translation_app_type"},
            {1088, 0x043A, "param_arg_1", "param_arg_2", "param_arg_3"},
            {1089, 0x043B, "param_type", "param_value"},
            {1093, 0x0433, "param_tap_level_setting_value"},
            {1094, 0x043C, "param_value"},
            {1099, 0x043D, "param_value"},
            {1100, 0x043F, "param_value"},
    };

    /** The command that a btsdk request sends (REQUEST_COMMANDS), or -1 for one without a command there. */
    public static int commandOf(int paramId) {
        Object[] row = rowOf(paramId);
        return row == null ? -1 : (Integer) row[1];
    }

    private static Object[] rowOf(int paramId) {
        for (Object[] row : REQUEST_COMMANDS) {
            if ((Integer) row[0] == paramId) {
                return row;
            }
        }
        return null;
    }

    /**
     * Sends the command of a btsdk request (REQUEST_COMMANDS); the earphone's answer comes back as
     * the answer of any command. Returns false for a request without a command here.
     */
    public final boolean sendServiceRequest(int paramId, Bundle extras, String mac) {
        Object[] row = rowOf(paramId);
        if (row == null) {
            return false;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 2; i < row.length; i++) {
            writeValue(data, extras.get((String) row[i]));
        }
        sendCommand((Integer) row[1], data.toByteArray(), mac);
        return true;
    }

    /** Sends a command the earphone announced; one it didn't is logged and dropped. */
    public final void sendCommand(int command, byte[] data, String mac) {
        if (TextUtils.isEmpty(mac)) {
            BtLog.logInfo("SetManager", "sendCommand: address is empty...");
            return;
        }
        SetCommandResponder responder = headsetService.setCommandResponder;
        if (!responder.dataManager.isSupported(command, mac)) {
            BtLog.logInfo("SetCommandManager", "sendCommand UNSUPPORTED cmd=0x" + Integer.toHexString(command));
            return;
        }
        responder.service.sendPacket(mac, responder.stateManager.createPacket(mac, command, data));
    }

    /**
     * One request value in a command's payload: a boolean as one byte (1 true), a byte as itself,
     * an int as 4 bytes and a long as 8 bytes (little endian), a text or a byte array as its
     * length (2 bytes, little endian) then its bytes; the equalizer mode its type (one byte), an
     * equalizer its id, selection, band count and each band's dB (one byte each), a hearing point
     * its device type, type and dB, a noise reduction info its bytes; a bundle its values by
     * sorted key, a list its count (one byte) then its values; anything else its JSON text.
     */
    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof Byte) {
            out.write((Byte) value);
        } else if (value instanceof Integer || value instanceof Long) {
            long number = ((Number) value).longValue();
            for (int i = 0; i < (value instanceof Integer ? 4 : 8); i++) {
                out.write((int) (number >> (8 * i)));
            }
        } else if (value instanceof byte[] || value instanceof String) {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.write(bytes.length);
            out.write(bytes.length >> 8);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof EqualizerModeInfo) {
            out.write(((EqualizerModeInfo) value).getEqualizerModeType());
        } else if (value instanceof EqInfo) {
            EqInfo eq = (EqInfo) value;
            int[] bands = eq.getDbValue() != null ? eq.getDbValue() : new int[0];
            out.write(eq.getEqId());
            out.write(eq.getIsSelected());
            out.write(bands.length);
            for (int band : bands) {
                out.write(band);
            }
        } else if (value instanceof HearingDetectingInfo) {
            HearingDetectingInfo point = (HearingDetectingInfo) value;
            out.write(point.getDeviceType());
            out.write(point.getType());
            out.write(point.getDbValue());
        } else if (value instanceof NoiseReductionInfo) {
            byte[] bytes = ((NoiseReductionInfo) value).getData();
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof DebugFeatureInfo) {
            // A debug feature: its type, the module count, then each module and its level.
            List<DebugModuleInfo> modules = ((DebugFeatureInfo) value).getDebugModuleList();
            out.write(((DebugFeatureInfo) value).getType());
            out.write(modules == null ? 0 : modules.size());
            for (int i = 0; modules != null && i < modules.size(); i++) {
                out.write(modules.get(i).getModule());
                out.write(modules.get(i).getLevel());
            }
        } else if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            for (String key : new TreeSet<>(bundle.keySet())) {
                writeValue(out, bundle.get(key));
            }
        } else if (value instanceof List) {
            out.write(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeValue(out, item);
            }
        } else {
            writeValue(out, JsonUtils.toJson(value));
        }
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

    /**
     * Sets the tone the earphone uses (set command 1047) once it holds the tone's file: the tone's
     * id (one byte), its size and CRC32 (four bytes each, little endian), then its name (UTF-8). The
     * earphone checks the file it received against the size and CRC32 before it takes the tone.
     */
    public final void setTone(ToneFileVertifyInformation information, String mac) {
        if (TextUtils.isEmpty(mac) || information == null) {
            BtLog.logInfo("SetManager", "setTone: address or information is empty...");
            return;
        }
        BtLog.logLazyWithMac("SetCommandManager", new com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier(2, information), mac);
        SetCommandResponder responder = headsetService.setCommandResponder;
        if (!responder.dataManager.isSupported(1047, mac)) {
            BtLog.logInfo("SetCommandManager", "setTone UNSUPPORTED cmd=0x417");
            return;
        }
        byte[] name = information.getName() == null ? new byte[0] : information.getName().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.allocate(9 + name.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        data.put((byte) information.getId()).putInt(information.getSize()).putInt((int) information.getCRC32()).put(name);
        Packet packet = responder.stateManager.createPacket(mac, 1047, data.array());
        responder.service.sendPacket(mac, packet);
    }
}
