package com.oplus.melody.btsdk.protocol.commands;

import app.equalizer.BassValue;
import app.utils.CommonUtils;
import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.btsdk.api.data.MultiConnectInformationElement;
import com.oplus.melody.btsdk.api.data.MultiConnectInformations;
import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.btsdk.api.data.VersionInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads the answer of a poll command: its first byte is the status (0 is success), the value
 * follows it.
 */
public final class ControllerRegistry {
    private ControllerRegistry() {
    }

    /** The status byte as an unsigned number; an answer without any byte counts as failed (-1). */
    public static int getStatus(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return -1;
        }
        return payload[0] & 0xFF;
    }

    /**
     * The bass engine level that follows the status byte, read from offset: the level in use, then
     * the lowest and the highest level, one unsigned byte each; a range the answer leaves out reads
     * as 0.
     */
    public static BassValue parseBassEngineInfo(int offset, byte[] payload) {
        int current = payload[offset] & 0xFF;
        int min = payload.length > offset + 1 ? payload[offset + 1] & 0xFF : 0;
        int max = payload.length > offset + 2 ? payload[offset + 2] & 0xFF : 0;
        return new BassValue(min, max, current);
    }

    /**
     * The versions of the headset parts, read from offset: a count, then per part its device type,
     * version type, the length of the version text and the text (UTF-8). Null when the answer is
     * shorter than its entries say.
     */
    public static ArrayList<VersionInfo> parseVersions(int offset, byte[] payload) {
        if (payload == null || payload.length <= offset) {
            return null;
        }
        int count = payload[offset] & 0xFF;
        ArrayList<VersionInfo> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++) {
            if (pos + 3 > payload.length) {
                return null;
            }
            int deviceType = payload[pos] & 0xFF;
            int versionType = payload[pos + 1] & 0xFF;
            int length = payload[pos + 2] & 0xFF;
            pos += 3;
            if (pos + length > payload.length) {
                return null;
            }
            list.add(new VersionInfo(deviceType, versionType, new String(payload, pos, length, StandardCharsets.UTF_8).trim()));
            pos += length;
        }
        return list;
    }

    /**
     * The battery of the headset parts, read from offset: a count, then two bytes per part: the
     * device type and the level, whose top bit marks charging (0x85 is 5 percent, charging). Null
     * when the answer is shorter than its entries say.
     */
    public static ArrayList<BatteryInfo> parseBatteryInfo(int offset, byte[] payload) {
        int count = fixedEntryCount(offset, payload, 2);
        if (count < 0) {
            return null;
        }
        ArrayList<BatteryInfo> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++, pos += 2) {
            int level = payload[pos + 1] & 0xFF;
            BatteryInfo info = new BatteryInfo(payload[pos] & 0xFF, level & 0x7F);
            info.mCharging = (level >> 7) & 1;
            list.add(info);
        }
        return list;
    }

    /**
     * The wearing state of the headset parts, read from offset: a count, then two bytes per part:
     * the device type and its flags (bit 0 in the ear, bit 1 in the box, bit 2 box cover closed,
     * bit 3 reminder that it may be lost). Null when the answer is shorter than its entries say.
     */
    public static ArrayList<StatusInfo> parseStatusInfo(int offset, byte[] payload) {
        int count = fixedEntryCount(offset, payload, 2);
        if (count < 0) {
            return null;
        }
        ArrayList<StatusInfo> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++, pos += 2) {
            int flags = payload[pos + 1] & 0xFF;
            StatusInfo info = new StatusInfo();
            info.setDeviceType(payload[pos] & 0xFF);
            info.setInEar((flags & 1) != 0);
            info.setInBox((flags & 2) != 0);
            info.setBoxCoverClosed((flags & 4) != 0);
            info.setNeedSafeRemind((flags & 8) != 0);
            list.add(info);
        }
        return list;
    }

    /**
     * The feature switches, read from offset: a count, then two bytes per feature: its type and
     * its status (1 on). Null when the answer is shorter than its entries say.
     */
    public static ArrayList<FeatureSwitchInfo> parseFeatureSwitchStatus(int offset, byte[] payload) {
        int count = fixedEntryCount(offset, payload, 2);
        if (count < 0) {
            return null;
        }
        ArrayList<FeatureSwitchInfo> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++, pos += 2) {
            FeatureSwitchInfo info = new FeatureSwitchInfo();
            info.setFeatureType(payload[pos] & 0xFF);
            info.setStatus(payload[pos + 1] & 0xFF);
            list.add(info);
        }
        return list;
    }

    /**
     * The devices the earphone at address is linked with, read from offset: a count, then per
     * device its six address bytes, connection state, flags (bit 0 current device, bit 1 main audio
     * device, bit 2 audio active), device type, name length and name (UTF-8). Null when the answer
     * is shorter than its entries say.
     */
    public static MultiConnectInformations parseObveToInfo(String address, int offset, byte[] payload) {
        if (payload == null || payload.length <= offset) {
            return null;
        }
        int count = payload[offset] & 0xFF;
        ArrayList<MultiConnectInformationElement> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++) {
            if (pos + 10 > payload.length) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (int j = 0; j < 6; j++) {
                if (j > 0) {
                    mac.append(':');
                }
                mac.append(String.format(Locale.US, "%02X", payload[pos + j] & 0xFF));
            }
            int flags = payload[pos + 7] & 0xFF;
            int nameLength = payload[pos + 9] & 0xFF;
            if (pos + 10 + nameLength > payload.length) {
                return null;
            }
            MultiConnectInformationElement element = new MultiConnectInformationElement();
            element.setAddress(mac.toString());
            element.setConnectionState(payload[pos + 6] & 0xFF);
            element.setCurrentDevice((flags & 1) != 0);
            element.setMainAudioDevice((flags & 2) != 0);
            element.setAudioActive((flags & 4) != 0);
            element.setDeviceType(payload[pos + 8] & 0xFF);
            element.setDeviceName(new String(payload, pos + 10, nameLength, StandardCharsets.UTF_8));
            list.add(element);
            pos += 10 + nameLength;
        }
        return new MultiConnectInformations(address, list);
    }

    /** The ear-scan result: the answer's bytes from offset, as they came. */
    public static HearingEnhancementEarScanResult parseEarScanResult(int offset, byte[] payload) {
        if (payload == null || payload.length <= offset) {
            return null;
        }
        return new HearingEnhancementEarScanResult(Arrays.copyOfRange(payload, offset, payload.length));
    }

    /**
     * The ear tones, read from offset: a count, then one byte per tone (the low seven bits the
     * tone id, the top bit marking the tone in use). A count past the answer's end reads the tones
     * that are there.
     */
    public static ArrayList<Integer> parseEarToneData(int offset, byte[] payload) {
        ArrayList<Integer> list = new ArrayList<>();
        if (payload == null || payload.length <= offset) {
            return list;
        }
        int count = payload[offset] & 0xFF;
        for (int pos = offset + 1; pos < payload.length && list.size() < count; pos++) {
            list.add(payload[pos] & 0xFF);
        }
        return list;
    }

    /**
     * The equalizer presets, read from offset: a count, then per preset its id, selected flag,
     * name length and name (UTF-8), lowest and highest gain (signed bytes), band count, and per
     * band its frequency (two bytes, little-endian) and gain (signed byte). Null when the answer is
     * shorter than its entries say.
     */
    public static ArrayList<EqInfo> parseAllEqInfo(int offset, byte[] payload) {
        if (payload == null || payload.length <= offset) {
            return null;
        }
        int count = payload[offset] & 0xFF;
        ArrayList<EqInfo> list = new ArrayList<>(count);
        int pos = offset + 1;
        for (int i = 0; i < count; i++) {
            if (pos + 3 > payload.length) {
                return null;
            }
            EqInfo info = new EqInfo();
            info.setEqId(payload[pos] & 0xFF);
            info.setIsSelected(payload[pos + 1] & 0xFF);
            int nameLength = payload[pos + 2] & 0xFF;
            pos += 3;
            if (pos + nameLength + 3 > payload.length) {
                return null;
            }
            info.setNameLength(nameLength);
            info.setName(new String(payload, pos, nameLength, StandardCharsets.UTF_8));
            pos += nameLength;
            info.setMinValue(payload[pos]);
            info.setMaxValue(payload[pos + 1]);
            int bands = payload[pos + 2] & 0xFF;
            pos += 3;
            if (pos + bands * 3 > payload.length) {
                return null;
            }
            int[] frequency = new int[bands];
            int[] dbValue = new int[bands];
            for (int b = 0; b < bands; b++, pos += 3) {
                frequency[b] = CommonUtils.readIntFromBytes(payload, pos, 2, true);
                dbValue[b] = payload[pos + 2];
            }
            info.setFrequency(frequency);
            info.setDbValue(dbValue);
            list.add(info);
        }
        return list;
    }

    /**
     * The entry count at offset of an answer whose entries are entrySize bytes each; -1 when the
     * answer is shorter than the count says.
     */
    private static int fixedEntryCount(int offset, byte[] payload, int entrySize) {
        if (payload == null || payload.length <= offset) {
            return -1;
        }
        int count = payload[offset] & 0xFF;
        return payload.length < offset + 1 + count * entrySize ? -1 : count;
    }
}
