/*
 * Sends the requests an earphone is asked on connect and dispatches the answers it sends back.
 * handleCommandResponse switches on each answer's key, checks the status byte and the payload
 * length, parses the fields and posts the result to the shared Handler, mostly as a message whose
 * obj is Pair(address, value). A few answers go to HeadsetCoreService.notifyReceiveData instead.
 * The capability answer (33024) has to come first: handleRemoteCapability stores the per-address
 * command set in SupportedFeatureCache, and every request method checks that set before it builds
 * a packet with PacketFactory and sends it through HeadsetCoreService. That answer also fires the
 * whole start-up batch of requests in a fixed order, and debugHeads carries log-collection
 * progress from the 36608 answer to the 36609 blocks.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArraySet;

import app.async.FeatureOptions;
import app.bass.BassInfoLogSupplier;
import app.bluetooth6.BtServiceHelper;
import app.capability.CapabilityLogSupplier;
import app.capability.IntLogSupplier;
import app.commands.CommandDumper;
import app.debug.messages.NoiseReductionLogSupplier;
import app.device2.BtLog;
import app.featurelog.FeatureArrayLogSupplier;
import app.features.FeatureLogSupplier;
import app.hearing.HearingFreqCache;
import app.keys.KeyDataLogSupplier;
import app.lists.ListLogSupplier;
import app.logging2.LogMessageSupplier2;
import app.mapper.WhitelistManager;
import app.requests.RequestLogSupplier;
import app.sections.UpgradeInfo;
import app.strings.StringHelper;
import app.command.CommandTables;
import app.tasks.ListLogMessage;
import app.tasks.ListStatusMessage;
import app.utils.CommonUtils;
import app.values.ValueLogSupplier;
import com.oplus.melody.app.discovery.DiscoveryLogSupplier;
import app.equalizer.BassValue;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO;
import com.oplus.melody.btsdk.api.data.EqualizerModeInfo;
import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.btsdk.api.data.HearingDetectingInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacket;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.btsdk.api.data.HearingEnhancementInfo;
import com.oplus.melody.btsdk.api.data.IntelligentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.KeyFunctionInfo;
import com.oplus.melody.btsdk.api.data.MultiConnectInformations;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.btsdk.api.data.PersonalizedNoiseReductionResultExist;
import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.btsdk.api.data.TriangleInfo;
import com.oplus.melody.btsdk.api.data.ZenModeFileInformation;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil2;
import io.packet.Packet;
import app.debug.messages.EarphoneLogSupplier;
import app.headset.DebugFeatureMessage;
import app.recv.HanderHead;
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData;
import com.oplus.melody.btsdk.api.data.DebugDataInfo;
import com.oplus.melody.btsdk.api.data.DebugFeatureInfo;
import com.oplus.melody.btsdk.api.data.DebugModuleInfo;
import io.packet.PacketFactory;
import melody.btsdk.session.SupportedFeatureCache;
import n0.EarphoneFieldMapper;
import mimezo.MimeZoCmdHelper;
import mimezo.MimeZoCmdInfo;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Besides debugHeads, the class keeps no per-device state: capability sets live in the cache taken
 * from its holder, so every manager built this way reads and writes the same sets.
 */
public final class PollCommandManager {
    /**
     * Every request packet leaves through this service, and each sendPacket call gets the same
     * address the packet was built for.
     */
    public final HeadsetCoreService headsetService;
    /** The log collection that each earphone is sending: how much of it has arrived. */
    public final ConcurrentHashMap<String, HanderHead> debugHeads = new ConcurrentHashMap<>();
    /**
     * Receives every parsed result. The what values posted below (7, 9, 10, 14 and so on) are the
     * contract with the code that handles this Handler's messages, so renumbering one here means
     * changing that side too.
     */
    public final Handler handler;
    /**
     * Taken from its holder in the constructor and used to build every request packet, each tied
     * to its target address.
     */
    public final PacketFactory packetFactory;
    /**
     * Holds the per-address command sets filled by handleRemoteCapability; each request method
     * asks it with isSupported before sending.
     */
    public final SupportedFeatureCache capabilityCache;

    /**
     * Only the service and the Handler are parameters; factory and cache are always the holder
     * instances, so they cannot be replaced through this constructor.
     */
    public PollCommandManager(HeadsetCoreService headsetService, Handler handler) {
        this.headsetService = headsetService;
        this.handler = handler;
        this.packetFactory = PacketFactory.InstanceHolder.INSTANCE;
        this.capabilityCache = SupportedFeatureCache.Holder.INSTANCE;
    }

    /**
     * Turns the capability bitmap of a 33024 answer into the set of command ids the earphone
     * supports, stores it for the address and posts five support flags to the Handler. Returns
     * false, storing nothing, when the status is non-zero or no bitmap follows the status byte;
     * the caller then asks again with command 256.
     */
    public final boolean handleRemoteCapability(String address, Packet answer) {
        byte[] data = answer.payload;
        // Here and in every case below the status comes from ControllerRegistry.getStatus and only
        // 0 is taken as success.
        int status = ControllerRegistry.getStatus(data);
        if (status != 0) {
            LogUtil2.warn("PollCommandManager", StringHelper.concat(status, "Get capability error code "), null);
            return false;
        }
        // A payload of only the status byte carries no bitmap at all, so there is nothing to
        // store.
        if (data.length <= 1) {
            BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive remote capability.");
            return false;
        }
        // A set keeps a command only once when two enabled bit groups list the same command.
        ArraySet<Integer> arraySet = new ArraySet<>(0);
        // Each bit of the payload (after the status byte) enables one group of commands.
        int iMin = Math.min((data.length - 1) * 8, 67);
        // i4 counts bitmap bytes, read at i4 + 1 to skip the status byte, and i10 is the bit
        // within the current byte, lowest first. For data {0, 0x05} the loop runs 8 times and
        // finds bits 0 and 2 set, so the commands listed in table[0] and table[2] go into the set.
        int i4 = 0;
        int i10 = 0;
        for (int i11 = 0; i11 < iMin; i11++) {
            if (((1 << i10) & (data[i4 + 1] & 255)) != 0) {
                for (int command : CommandTables.table[i11]) {
                    Integer.toHexString(command);
                    arraySet.add(command);
                }
            }
            // After bit 7 the walk moves to the next byte and restarts at bit 0, so overall bit 9
            // is bit 1 of data[2].
            i10++;
            if (i10 == 8) {
                i4++;
                i10 = 0;
            }
        }
        SupportedFeatureCache cache = this.capabilityCache;
        // The set is stored unmodifiable and keyed by address, so a later capability answer for
        // the same address redefines support instead of adding to it. The value put returns is
        // only handed to the debug log together with the new set.
        Set<Integer> setPut = cache.capabilityMap.put(address, Collections.unmodifiableSet(arraySet));
        if (LogUtil2.isDebug()) {
            BtLog.debugDevice("PollCommandManager", new CapabilityLogSupplier(24, setPut, arraySet), address);
        }
        Handler handler = this.handler;
        // Each of the five messages carries arg1 = 1 when its command is in the stored set and 0
        // when not, with the address as obj, so the receiver hears about no support as well. They
        // must follow the put above because isSupported reads the stored set.
        handler.obtainMessage(37, cache.isSupported(274, address) ? 1 : 0, -1, address).sendToTarget();
        handler.obtainMessage(40, cache.isSupported(1032, address) ? 1 : 0, -1, address).sendToTarget();
        handler.obtainMessage(55, cache.isSupported(1048, address) ? 1 : 0, -1, address).sendToTarget();
        handler.obtainMessage(58, cache.isSupported(1052, address) ? 1 : 0, -1, address).sendToTarget();
        handler.obtainMessage(60, cache.isSupported(284, address) ? 1 : 0, -1, address).sendToTarget();
        return true;
    }

    /**
     * Sends the phone's Build.MODEL with command 1055 as one length byte followed by the UTF-8
     * bytes; a 7-character ASCII model becomes an 8-byte payload starting with 7. Nothing is sent
     * when 1055 is unsupported or the model is empty, and an exception while building or sending
     * is logged, not thrown.
     */
    public final void sendDeviceBuildModel(String address) {
        String str = Build.MODEL;
        if (!this.capabilityCache.isSupported(1055, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(25), address);
            return;
        }
        if (TextUtils.isEmpty(str)) {
            BtLog.warn("PollCommandManager", "setDeviceBuildModel return false, model is empty!");
            return;
        }
        try {
            // The length byte counts UTF-8 bytes, not characters, so a model with non-ASCII
            // letters has a count larger than its String length.
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            byte[] bArr = new byte[bytes.length + 1];
            bArr[0] = (byte) bytes.length;
            System.arraycopy(bytes, 0, bArr, 1, bytes.length);
            Packet packetCreatePacket = this.packetFactory.createPacket(address, 1055, bArr);
            this.headsetService.sendPacket(address, packetCreatePacket);
        } catch (Exception e2) {
            BtLog.error("PollCommandManager", "setDeviceBuildModel", e2);
        }
    }

    /**
     * Sends the noise modes this phone offers with the given command, as a count byte followed by
     * one byte per mode. Mode 2 is left out on external phones, so the payload is {3, 2, 3, 1} on
     * other phones and {2, 3, 1} on external ones. Returns false only when the command is
     * unsupported.
     */
    public final boolean sendNoiseModeList(int command, String address) {
        if (!this.capabilityCache.isSupported(command, address)) {
            BtLog.debugDevice("PollCommandManager", new IntLogSupplier(command, 27), address);
            return false;
        }
        ArrayList<Byte> arrayList = new ArrayList<>();
        if (!DeviceUtils.isExternalPhone(AppContext.context)) {
            arrayList.add((byte) 2);
        }
        arrayList.add((byte) 3);
        arrayList.add((byte) 1);
        // Slot 0 holds the count and the modes follow in the order they were added to the list.
        byte[] bArr = new byte[arrayList.size() + 1];
        bArr[0] = (byte) (arrayList.size() & 255);
        for (int i4 = 1; i4 < bArr.length; i4++) {
            bArr[i4] = arrayList.get(i4 - 1);
        }
        BtLog.debug("PollCommandManager", new BytesLogMessage(1, bArr));
        Packet packetCreatePacket = this.packetFactory.createPacket(address, command, bArr);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /**
     * Asks with command 280 for the ear restore records whose ids are given, as a count byte
     * followed by the ids; the start-up batch passes {1}, which gives the payload {1, 1}. An empty
     * id array sends nothing. The answer is parsed in case 33048.
     */
    public final void sendEarRestoreDataRequest(String address, byte[] ids) {
        if (!this.capabilityCache.isSupported(280, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(24), address);
            return;
        }
        if (ids.length == 0) {
            BtLog.warnDevice("PollCommandManager", "getEarRestoreData, dataIds is null or 0, Command " + Integer.toHexString(280), address);
            return;
        }
        // The buffer is sized exactly to the count byte plus the ids, so array() returns the whole
        // payload with no unused tail.
        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(ids.length + 1);
        byteBufferAllocate.put((byte) ids.length);
        for (byte b10 : ids) {
            byteBufferAllocate.put(b10);
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 280, byteBufferAllocate.array());
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Builds the list of feature ids this phone asks of the earphone and sends it with command 269
     * as a count byte followed by one byte per id. Id 5 is put for every device; all others depend
     * on the address's whitelist function config, and none of them are added without a config or
     * without its function part. With no config the payload is {1, 5}; with only hearing
     * enhancement and zen mode set it is {3, 5, 11, 15}.
     */
    public final void sendFeatureRequest(String address) {
        // Room for every feature id that can be put below (37 at most).
        IntBuffer intBufferAllocate = IntBuffer.allocate(64);
        // Id 5 is put before any config check, so it leads the list for every device.
        intBufferAllocate.put(5);
        WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address);
        SupportedFeatureCache cache = this.capabilityCache;
        int i4 = 0;
        // The checks below append in a fixed order and the earphone gets the ids in that order,
        // not sorted: 9 comes after 17, and 6 after 25.
        if (whitelistConfig != null) {
            WhitelistConfigDTO.Function function = whitelistConfig.getFunction();
            if (function != null) {
                if (BooleanUtils.isWhitelistedConfig(whitelistConfig)) {
                    intBufferAllocate.put(4);
                }
                // Either the old or the new flag is enough for id 11, and false is passed to
                // toBoolean as the default for each flag.
                if (BooleanUtils.toBoolean(function.getHearingEnhancement(), false) || BooleanUtils.toBoolean(function.getHearingEnhancementNew(), false)) {
                    intBufferAllocate.put(11);
                }
                // The compat object is checked for null before its flag is read, so a function
                // config without it still gets through this test.
                if (BooleanUtils.toBoolean(function.getPersonalNoise(), false) || (function.getPersonalNoiseCompat() != null && BooleanUtils.toBoolean(function.getPersonalNoiseCompat().getPersonalNoise(), false))) {
                    intBufferAllocate.put(12);
                }
                if (BooleanUtils.toBoolean(function.getClickTakePic(), false) || BooleanUtils.toBoolean(function.getClickTakePicNew(), false)) {
                    intBufferAllocate.put(13);
                }
                // Zen mode is an int here: any positive value requests id 15, while zero or a
                // negative value does not.
                if (function.getZenMode() > 0) {
                    intBufferAllocate.put(15);
                }
                if (BooleanUtils.isEnabled(function.getMultiDevicesConnect())) {
                    intBufferAllocate.put(17);
                }
                if (BooleanUtils.toBoolean(function.getVocalEnhance(), false)) {
                    intBufferAllocate.put(9);
                }
                if (BooleanUtils.toBoolean(function.getHeadSetSoundRecord(), false)) {
                    intBufferAllocate.put(19);
                }
                int highToneQuality = function.getHighToneQuality();
                // Only the values 1 and 2 request id 24; any other value, 0 or 3 for example, adds
                // nothing.
                if (highToneQuality == 1 || highToneQuality == 2) {
                    intBufferAllocate.put(24);
                }
                if (BooleanUtils.toBoolean(function.getLongPowerMode(), false)) {
                    intBufferAllocate.put(23);
                }
                if (BooleanUtils.toBoolean(function.getSmartCall(), false)) {
                    intBufferAllocate.put(21);
                }
                if (BooleanUtils.toBoolean(function.getDeviceLostRemind(), false)) {
                    intBufferAllocate.put(22);
                }
                int voiceWake = function.getVoiceWake();
                // Voice wake requests id 20 for the values 1 and 3 but not for 2.
                if (voiceWake == 1 || voiceWake == 3) {
                    intBufferAllocate.put(20);
                }
                int voiceCommand = function.getVoiceCommand();
                if (voiceCommand == 1 || voiceCommand == 2) {
                    intBufferAllocate.put(25);
                }
                // A non-null game mode list is enough for id 6 even when the game mode flag is
                // false.
                if (BooleanUtils.toBoolean(function.getGameMode(), false) || function.getGameModeList() != null) {
                    intBufferAllocate.put(6);
                }
                if (function.getSpatialTypes() != null) {
                    intBufferAllocate.put(27);
                }
                if (BooleanUtils.toBoolean(function.getBassEngineSupport(), false)) {
                    intBufferAllocate.put(29);
                }
                if (BooleanUtils.toBoolean(function.getControlVelriVioSupport(), false)) {
                    intBufferAllocate.put(28);
                }
                if (BooleanUtils.toBoolean(function.getCollectLogs(), false)) {
                    intBufferAllocate.put(30);
                }
                if (!AppContext.isEmpty(function.getIxmeLiaPkgList())) {
                    intBufferAllocate.put(33);
                }
                // This test depends on the phone rather than the config, yet it sits inside the
                // function block, so without a function config id 31 is not put even on a phone
                // with LE Audio.
                if (FeatureOptions.isLeAudioSupported()) {
                    intBufferAllocate.put(31);
                }
                // One flag enables three consecutive ids, 34 to 36.
                if (BooleanUtils.toBoolean(function.getSpineHealth(), false)) {
                    intBufferAllocate.put(34);
                    intBufferAllocate.put(35);
                    intBufferAllocate.put(36);
                }
                // Ids 39 and 40 come either from a non-empty game sound list in the config or from
                // the earphone having announced command 1059, so this test also depends on the
                // capability set having been stored first.
                if (!AppContext.isEmpty(function.getGameSoundList()) || cache.isSupported(1059, address)) {
                    intBufferAllocate.put(39);
                    intBufferAllocate.put(40);
                }
                if (BooleanUtils.toBoolean(function.getAdaptiveVolume(), false)) {
                    intBufferAllocate.put(48);
                }
                if (BooleanUtils.toBoolean(function.getSyreNia(), false)) {
                    intBufferAllocate.put(49);
                }
                if (BooleanUtils.toBoolean(function.getAlveRix(), false)) {
                    intBufferAllocate.put(50);
                }
                if (BooleanUtils.toBoolean(function.getMeetingAssistant(), false)) {
                    intBufferAllocate.put(52);
                }
                if (BooleanUtils.toBoolean(function.getLongPressVolume(), false)) {
                    intBufferAllocate.put(53);
                }
                if (BooleanUtils.toBoolean(function.getSwiftPair(), false)) {
                    intBufferAllocate.put(55);
                }
                if (BooleanUtils.toBoolean(function.getHearingOptimize(), false)) {
                    intBufferAllocate.put(56);
                }
                if (BooleanUtils.toBoolean(function.getIncomingCallControl(), false)) {
                    intBufferAllocate.put(57);
                }
                if (BooleanUtils.toBoolean(function.getHeadMotion(), false)) {
                    intBufferAllocate.put(59);
                }
                // 58 is put after 59, so when both of the last two flags are set the list ends
                // with 59 then 58.
                if (BooleanUtils.toBoolean(function.getSleepDetection(), false)) {
                    intBufferAllocate.put(58);
                }
            }
        }
        // flip sets the limit to the number of ids put and the position back to 0, so iLimit is
        // the id count and get copies exactly those ids into iArr.
        intBufferAllocate.flip();
        int iLimit = intBufferAllocate.limit();
        int[] iArr = new int[iLimit];
        intBufferAllocate.get(iArr);
        BtLog.debug("PollCommandManager", new FeatureArrayLogSupplier(18, iArr, address));
        // The list is built and logged before the 269 check, so the log shows the ids even for an
        // earphone that cannot take them.
        if (!cache.isSupported(269, address)) {
            BtLog.debugDevice("PollCommandManager", new FeatureLogSupplier(29), address);
            return;
        }
        if (iLimit == 0) {
            BtLog.infoDevice("PollCommandManager", "request feature is null", address);
            return;
        }
        // The buffer holds the count byte and the ids; the count is at most 37 and the largest id
        // is 59, so each masked value equals the id.
        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(iLimit + 1);
        byteBufferAllocate.put((byte) (iLimit & 255));
        for (; i4 < iLimit; i4++) {
            byteBufferAllocate.put((byte) (iArr[i4] & 255));
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 269, byteBufferAllocate.array());
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Requests with command 256 and an empty payload. Answers use the request id plus 0x8000 (256
     * comes back as 33024, the capability bitmap), and this request is sent again whenever a
     * capability answer is rejected.
     */
    public final void requestCommand256(String address) {
        if (!this.capabilityCache.isSupported(256, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(24), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 256, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Like every request method here, this sends only when the stored set for the address holds
     * the command. The boolean versions return whether a packet was handed to sendPacket; the void
     * ones give the caller no signal.
     */
    public final boolean requestCommand261(String address) {
        if (!this.capabilityCache.isSupported(261, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(17), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 261, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /**
     * Unlike most requests, this one also logs a debug line just before sending.
     */
    public final boolean requestCommand262(String address) {
        if (!this.capabilityCache.isSupported(262, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(15), address);
            return false;
        }
        BtLog.debugDevice("PollCommandManager", new CommandDumper(15), address);
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 262, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand263(String address) {
        if (!this.capabilityCache.isSupported(263, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandLogMessage(0), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 263, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand271(String address) {
        if (!this.capabilityCache.isSupported(271, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(19), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 271, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /** Asks the earphone for the handhelds it is linked with (answer 0x8112). */
    public final boolean requestCommand274(String address) {
        // Support for 274 is also posted by handleRemoteCapability as message 37. Its answer,
        // 33042, is parsed into MultiConnectInformations and posted as message 34.
        if (!this.capabilityCache.isSupported(274, address)) {
            BtLog.verboseDevice("PollCommandManager", "getObveToInfo UNSUPPORTED cmd=0x112", address);
            return false;
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 274, PacketFactory.EMPTY_BYTES);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /**
     * This and the 302, 286, 299 and 290 requests are sent in the start-up batch only when the
     * MimeZo entry for the address exists.
     */
    public final boolean requestCommand277(String address) {
        if (!this.capabilityCache.isSupported(277, address)) {
            BtLog.debugDevice("PollCommandManager", new FeatureLogSupplier(28), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 277, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final void requestCommand284(String address) {
        if (!this.capabilityCache.isSupported(284, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(23), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 284, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * A debug line is logged without the address each time the request goes out.
     */
    public final boolean requestCommand285(String address) {
        if (!this.capabilityCache.isSupported(285, address)) {
            BtLog.debugDevice("PollCommandManager", new FeatureLogSupplier(26), address);
            return false;
        }
        BtLog.debug("PollCommandManager", new RequestLogSupplier(21));
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 285, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand286(String address) {
        if (!this.capabilityCache.isSupported(286, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandLogMessage(3), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 286, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand289(String address) {
        if (!this.capabilityCache.isSupported(289, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(16), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 289, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand290(String address) {
        if (!this.capabilityCache.isSupported(290, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(21), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 290, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final boolean requestCommand291(String address) {
        if (!this.capabilityCache.isSupported(291, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(19), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 291, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    public final void requestCommand293(String address) {
        if (!this.capabilityCache.isSupported(293, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(16), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 293, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    public final void requestCommand297(String address) {
        if (!this.capabilityCache.isSupported(297, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(25), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 297, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    public final void requestCommand298(String address) {
        if (!this.capabilityCache.isSupported(298, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(28), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 298, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    public final boolean requestCommand299(String address) {
        if (!this.capabilityCache.isSupported(299, address)) {
            BtLog.debugDevice("PollCommandManager", new FeatureLogSupplier(20), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 299, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /** Asks for the tap level setting and its default (getTapLevelSettingValue, 307), when the earphone announced it. */
    public final void requestCommand307(String address) {
        // Its answer, 33075, is parsed below into TapLevelSettingInfo and posted as message 86.
        if (!this.capabilityCache.isSupported(307, address)) {
            BtLog.debugDevice("PollCommandManager", new app.action.MessageSupplier(17), address);
            return;
        }
        this.headsetService.sendPacket(address, this.packetFactory.createPacket(address, 307, PacketFactory.EMPTY_BYTES));
    }

    public final void requestCommand302(String address) {
        if (!this.capabilityCache.isSupported(302, address)) {
            BtLog.debugDevice("PollCommandManager", new PollLogMessage(0), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 302, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * requestCommand268Alt and requestCommand268Empty send the same empty 268 payload and differ
     * only in the log supplier used when 268 is unsupported.
     */
    public final void requestCommand268Alt(String address) {
        if (!this.capabilityCache.isSupported(268, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(20), address);
            return;
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 268, new byte[]{});
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Sends the same empty 268 payload as requestCommand268Alt; the start-up batch calls both, one
     * after the other.
     */
    public final void requestCommand268Empty(String address) {
        if (!this.capabilityCache.isSupported(268, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandLogMessage(2), address);
            return;
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 268, new byte[]{});
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Unlike the other two 268 variants this one carries the two-byte payload {1, 1}.
     */
    public final void requestCommand268Status(String address) {
        if (!this.capabilityCache.isSupported(268, address)) {
            BtLog.debugDevice("PollCommandManager", new FeatureLogSupplier(27), address);
            return;
        }
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 268, new byte[]{1, 1});
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    public final boolean requestCommand276(String address) {
        if (!this.capabilityCache.isSupported(276, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandDumper(26), address);
            return false;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 276, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
        return true;
    }

    /**
     * Command 257 carries a two-byte payload holding the value 512.
     */
    public final void requestCommand257(String address) {
        if (!this.capabilityCache.isSupported(257, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(27), address);
            return;
        }
        byte[] bArr = new byte[2];
        // writeIntLE is given 512, offset 0 and length 2, filling both bytes of bArr.
        CommonUtils.writeIntLE(512, 0, 2, bArr);
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 257, bArr);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    public final void requestCommand259(String address) {
        if (!this.capabilityCache.isSupported(259, address)) {
            BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(29), address);
            return;
        }
        byte[] emptyBytes = PacketFactory.EMPTY_BYTES;
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 259, emptyBytes);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Sends this phone's own vendor id with command 258 as a two-byte value. The earphone's own
     * vendor id then comes back as answer 33026, where it is only logged.
     */
    public final void requestRemoteVid(String address) {
        if (!this.capabilityCache.isSupported(258, address)) {
            BtLog.verboseDevice("PollCommandManager", "getRemoteVID UNSUPPORTED cmd=0x" + Integer.toHexString(258), address);
            return;
        }
        byte[] bArr = new byte[2];
        // The value is one of three fixed constants, picked in this order: partner phone first,
        // then external phone, otherwise the third.
        int iF = DeviceUtils.isPartnerPhone(AppContext.context) ? 2047 : DeviceUtils.isExternalPhone(AppContext.context) ? 65535 : 1946;
        if (LogUtil2.isDebug()) {
            BtLog.info("PollCommandManager", "getRemoteVID my vid:" + Integer.toHexString(iF));
        }
        CommonUtils.writeIntLE(iF, 0, 2, bArr);
        Packet packetCreatePacket = this.packetFactory.createPacket(address, 258, bArr);
        this.headsetService.sendPacket(address, packetCreatePacket);
    }

    /**
     * Queries long-press settings with command 268. With a nonzero long-press type in the
     * whitelist function config, the two packets {2, 3} and {2, 4} are sent in that order; with
     * type 0, or without a config or function, one packet with an empty payload is sent.
     */
    public final void requestLongPressConfig(String address) {
        if (!this.capabilityCache.isSupported(268, address)) {
            BtLog.debugDevice("PollCommandManager", new CommandLogMessage(4), address);
            return;
        }
        WhitelistConfigDTO whitelistConfig = WhitelistManager.SingletonHolder.INSTANCE.getWhitelistConfig(address);
        int longPressType;
        if (whitelistConfig != null && whitelistConfig.getFunction() != null) {
            longPressType = whitelistConfig.getFunction().getLongPressType();
        } else {
            LogUtil2.log("PollCommandManager", "onRecvPacket config or funtion is null!");
            longPressType = 0;
        }
        HeadsetCoreService service = this.headsetService;
        PacketFactory factory = this.packetFactory;
        // A missing config or function falls back to type 0 above, so it takes the single
        // empty-packet path below.
        if (longPressType != 0) {
            Packet firstPacket = factory.createPacket(address, 268, new byte[]{2, 3});
            Packet secondPacket = factory.createPacket(address, 268, new byte[]{2, 4});
            service.sendPacket(address, firstPacket);
            service.sendPacket(address, secondPacket);
            return;
        }
        service.sendPacket(address, factory.createPacket(address, 268, new byte[]{}));
    }

    /**
     * Routes one answer by its key. Almost every case first rejects a non-zero status byte and a
     * payload too short for its fields, logging a warning and posting nothing; a valid answer is
     * parsed and posted to the Handler, usually with obj = Pair(address, value). return and break
     * both leave the method, since nothing follows the switch.
     */
    public final void handleCommandResponse(String address, Packet answer) {
        Handler handler = this.handler;
        // Only case 33061 uses str2, as the account key it posts, and it keeps this initial value
        // when no key is parsed.
        String str2 = "";
        byte[] bArr = answer.payload;
        switch (answer.key) {
            // The capability answer to 256. The set must be stored before anything else here
            // because every request below checks it; a rejected answer triggers only a new 256
            // request and none of the others.
            case 33024: {
                if (!handleRemoteCapability(address, answer)) {
                    requestCommand256(address);
                    return;
                }
                // 303 is checked through the MimeZo protocol instance, not this class's cache;
                // when it is supported, an entry for the address is placed in the callback map,
                // and that entry later gates five extra requests.
                if (!MimeZoCmdHelper.protocolInstance.isSupported(303, address)) {
                    BtLog.debugDevice("MimeZoCmdHelper", new FeatureLogSupplier(8), address);
                } else {
                    MimeZoCmdHelper.callbackMap.put(address, new MimeZoCmdInfo(address));
                }
                // Message 7, with the address as obj, is posted before any request of the batch is
                // sent.
                handler.obtainMessage(7, address).sendToTarget();
                // The requests go out in this fixed order; each checks support itself, so an
                // unsupported command is skipped without stopping the rest. Command 267 is the
                // only one built and sent inline rather than through a helper.
                requestRemoteVid(address);
                requestCommand262(address);
                if (!this.capabilityCache.isSupported(267, address)) {
                    BtLog.debugDevice("PollCommandManager", new RequestLogSupplier(26), address);
                } else {
                    Packet packetCreatePacket = this.packetFactory.createPacket(address, 267, PacketFactory.EMPTY_BYTES);
                    this.headsetService.sendPacket(address, packetCreatePacket);
                }
                requestCommand259(address);
                requestCommand257(address);
                requestCommand276(address);
                requestCommand261(address);
                requestCommand263(address);
                // The command id for the noise mode list is 264.
                sendNoiseModeList(264, address);
                // Command 268 goes out up to five times in a row from here: the long-press query
                // (one or two packets), then {1, 1}, then two empty payloads.
                requestLongPressConfig(address);
                requestCommand268Status(address);
                requestCommand268Alt(address);
                requestCommand268Empty(address);
                requestCommand271(address);
                requestCommand285(address);
                sendFeatureRequest(address);
                requestCommand289(address);
                requestCommand291(address);
                sendEarRestoreDataRequest(address, new byte[]{1});
                requestCommand293(address);
                requestCommand284(address);
                requestCommand297(address);
                requestCommand298(address);
                requestCommand307(address);
                sendDeviceBuildModel(address);
                // These five depend on the MimeZo entry; when 303 was not supported they are
                // skipped unless the map already held an entry for this address.
                if (MimeZoCmdHelper.callbackMap.get(address) != null) {
                    requestCommand302(address);
                    requestCommand277(address);
                    requestCommand286(address);
                    requestCommand299(address);
                    requestCommand290(address);
                }
                return;
            }
            // The MTU answer must be exactly status plus two bytes, so longer payloads are
            // rejected too. The value read from bytes 1 and 2 goes out as arg1 of message 14 with
            // the address as obj.
            case 33025: {
                int status = ControllerRegistry.getStatus(bArr);
                if (status != 0) {
                    EarphoneFieldMapper.warnWithNumber("Get remote MTU failed. error code ", status, "PollCommandManager");
                } else if (bArr.length != 3) {
                    BtLog.warn("PollCommandManager", "The length is not valid when receive remote MTU.");
                } else {
                    int iI = CommonUtils.readIntFromBytes(bArr, 1, 2, true);
                    BtLog.debugDevice("PollCommandManager", new MtuLogMessage(iI, 0), address);
                    handler.obtainMessage(14, iI, -1, address).sendToTarget();
                }
                return;
            }
            // The vendor id answer to 258 is checked like the MTU answer but only logged; no
            // message is posted.
            case 33026: {
                int status2 = ControllerRegistry.getStatus(bArr);
                if (status2 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Get remote Vendor ID failed. error code ", status2, "PollCommandManager");
                } else if (bArr.length != 3) {
                    BtLog.warn("PollCommandManager", "The length is not valid when receive remote vendor id.");
                } else {
                    int vendorId = CommonUtils.readIntFromBytes(bArr, 1, 2, true);
                    BtLog.debug("PollCommandManager", new ValueLogSupplier(vendorId, 11));
                }
                return;
            }
            // The product id answer must be exactly status plus three bytes, read as one value
            // from byte 1.
            case 33027: {
                int status3 = ControllerRegistry.getStatus(bArr);
                if (status3 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Get remote product ID failed. error code ", status3, "PollCommandManager");
                } else if (bArr.length != 4) {
                    BtLog.warn("PollCommandManager", "The length is not valid when receive remote product id.");
                } else {
                    int iI2 = CommonUtils.readIntFromBytes(bArr, 1, 3, true);
                    // Color variants of some products report their own id; map them to the base product id.
                    int i4 = (iI2 == 1048832 || iI2 == 1048833 || iI2 == 1048834) ? 394260 : (iI2 == 1049088 || iI2 == 1049089 || iI2 == 1049090) ? 395284 : (iI2 == 1081600 || iI2 == 1081601 || iI2 == 1081602) ? 427028 : (iI2 == 1081856 || iI2 == 1081857 || iI2 == 1081858) ? 428052 : iI2;
                    // Message 22 always carries the mapped id. When a variant was mapped, message
                    // 17, the same one case 33035 sends for a color id, also goes out with arg1 =
                    // low byte + 1: 1048833 maps to 394260 and gives arg1 2, while an id outside
                    // the table passes through unchanged and sends no message 17.
                    handler.obtainMessage(22, i4, -1, address).sendToTarget();
                    if (i4 != iI2) {
                        handler.obtainMessage(17, (iI2 & 255) + 1, -1, address).sendToTarget();
                    }
                }
                return;
            }
            case 33028: {
                int status4 = ControllerRegistry.getStatus(bArr);
                if (status4 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Get remote protocol version failed. error code ", status4, "PollCommandManager");
                } else if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive protocol version.");
                } else {
                    new String(bArr, 1, bArr.length - 1, Charset.defaultCharset());
                }
                return;
            }
            // Versions are parsed from offset 1; a null result is logged with the whole payload in
            // hex, otherwise message 9 gets Pair(address, list).
            case 33029: {
                int status5 = ControllerRegistry.getStatus(bArr);
                if (status5 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote version command. status = ", status5, "PollCommandManager");
                } else {
                    ArrayList arrayListK = ControllerRegistry.parseVersions(1, bArr);
                    if (arrayListK == null) {
                        BtLog.warn("PollCommandManager", "handleRecvRemoteVersion " + HexUtils.toHexString(bArr));
                    } else {
                        handler.obtainMessage(9, Pair.create(address, arrayListK)).sendToTarget();
                    }
                }
                return;
            }
            // Battery entries are parsed from offset 1 and posted as message 10; a null result
            // from the parser is logged and nothing is posted.
            case 33030: {
                int status6 = ControllerRegistry.getStatus(bArr);
                if (status6 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is not success when receive battery level.", status6, "PollCommandManager");
                } else {
                    ArrayList arrayListD = ControllerRegistry.parseBatteryInfo(1, bArr);
                    if (arrayListD == null) {
                        BtLog.warn("PollCommandManager", "Error when parse battery information from the packet.");
                    } else {
                        if (LogUtil2.isDebug()) {
                            BtLog.debugDevice("PollCommandManager", new ListLogSupplier(arrayListD, 8), address);
                        }
                        handler.obtainMessage(10, new Pair(address, arrayListD)).sendToTarget();
                    }
                }
                return;
            }
            // Upgrade capability: byte 1 is the entry count n and each entry takes two bytes from
            // offset 2, so the payload must hold at least 2 + 2n bytes; n = 3 needs 8. A count of
            // 0 is rejected too.
            case 33031: {
                int status7 = ControllerRegistry.getStatus(bArr);
                if (status7 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is not success when receive upgrade capability. status ", status7, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length is not valid when receive upgrade capability.");
                    return;
                }
                int i10 = bArr[1] & 255;
                if (i10 != 0 && bArr.length >= (i10 * 2) + 2) {
                    ArrayList arrayList = new ArrayList(i10);
                    int i11 = 2;
                    for (int i13 = 0; i13 < i10; i13++) {
                        // Each UpgradeInfo reads from offset i11, which moves by two per entry;
                        // bytes past the last counted entry are ignored.
                        arrayList.add(new UpgradeInfo(i11, bArr));
                        i11 += 2;
                    }
                    BtLog.info("PollCommandManager", "Receive upgrade information. ");
                    for (Object item : arrayList) {
                        BtLog.debug("PollCommandManager", new InfoLogMessage(1, (UpgradeInfo) item));
                    }
                    handler.obtainMessage(13, new Pair(address, arrayList)).sendToTarget();
                    return;
                }
                BtLog.warn("PollCommandManager", "Length is not valid when receive upgrade capability. data length = " + bArr.length + ", number = " + i10);
                return;
            }
            // Key functions use the same layout as the upgrade list but four bytes per entry, so n
            // = 2 needs at least 10 bytes. A bad length or a zero count is logged at debug level
            // only, not as a warning.
            case 33032: {
                if (ControllerRegistry.getStatus(bArr) != 0) {
                    BtLog.warn("PollCommandManager", "The status failed when receive function key.");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length is not valid when receive function key");
                    return;
                }
                int i14 = bArr[1] & 255;
                if (bArr.length >= (i14 * 4) + 2 && i14 != 0) {
                    ArrayList arrayList2 = new ArrayList(i14);
                    int i15 = 2;
                    for (int i16 = 0; i16 < i14; i16++) {
                        arrayList2.add(new KeyFunctionInfo(i15, bArr));
                        i15 += 4;
                    }
                    if (LogUtil2.isDebug()) {
                        BtLog.debug("PollCommandManager", new ListLogMessage(arrayList2, 3));
                    }
                    handler.obtainMessage(11, new Pair(address, arrayList2)).sendToTarget();
                    return;
                }
                BtLog.debug("PollCommandManager", new KeyDataLogSupplier(i14, bArr, 7));
                return;
            }
            // Ear and box status entries, parsed from offset 1 and posted as message 12.
            case 33033: {
                int status8 = ControllerRegistry.getStatus(bArr);
                if (status8 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarBudsStatus The status is not success when receive ear in buds command. ", status8, "PollCommandManager");
                    return;
                }
                ArrayList arrayListE = ControllerRegistry.parseStatusInfo(1, bArr);
                if (arrayListE == null) {
                    BtLog.warn("PollCommandManager", "handleRecvEarBudsStatus Error, when receive ear buds status.");
                    return;
                }
                if (LogUtil2.isDebug()) {
                    BtLog.debugDevice("PollCommandManager", new ListStatusMessage(arrayListE, 7), address);
                }
                // Device type 3 is the charging box; add a default one when it is missing.
                Iterator it2 = arrayListE.iterator();
                // The walk stops at the first entry of type 3; reaching the end without one
                // appends a default entry with the cover marked open, so the posted list always
                // holds a box entry.
                while (true) {
                    if (it2.hasNext()) {
                        if (((StatusInfo) it2.next()).getDeviceType() == 3) {
                            break;
                        }
                    } else {
                        BtLog.info("PollCommandManager", "handleRecvEarBudsStatus not contain box status, add def box status.");
                        StatusInfo statusInfo = new StatusInfo();
                        statusInfo.setDeviceType(3);
                        statusInfo.setBoxCoverClosed(false);
                        arrayListE.add(statusInfo);
                        break;
                    }
                }
                Message message = handler.obtainMessage(12, new Pair(address, arrayListE));
                // arg1 is set to the answer key by hand, since obtainMessage with only what and
                // obj leaves arg1 at 0; the receiver of message 12 can tell this source by it.
                message.arg1 = 33033;
                message.sendToTarget();
                return;
            }
            case 33034: {
                // The fit test's results: status, a count, then earbud (1 left, 2 right) and its fit status for each.
                if (ControllerRegistry.getStatus(bArr) != 0 || bArr.length < 2 || bArr.length < 2 + 2 * (bArr[1] & 0xff)) {
                    BtLog.warn("PollCommandManager", "handleRecvCompactnessDetection, status failed or length not valid.");
                    return;
                }
                java.util.List<com.oplus.melody.btsdk.api.data.CompactnessDetectionInfo> fitList = new java.util.ArrayList<>();
                // Entry i sits at bytes 2 + 2i and 3 + 2i, and the finished list goes out as
                // message 101.
                for (int i = 0; i < (bArr[1] & 0xff); i++) {
                    com.oplus.melody.btsdk.api.data.CompactnessDetectionInfo fitInfo = new com.oplus.melody.btsdk.api.data.CompactnessDetectionInfo();
                    fitInfo.setDeviceType(bArr[2 + 2 * i] & 0xff);
                    fitInfo.setCompactStatus(bArr[3 + 2 * i] & 0xff);
                    fitList.add(fitInfo);
                }
                handler.obtainMessage(101, new Pair(address, fitList)).sendToTarget();
                return;
            }
            // Color id: the byte after the status, read as a single unsigned value and posted as
            // arg1 of message 17 with the address as obj.
            case 33035: {
                int status9 = ControllerRegistry.getStatus(bArr);
                if (status9 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarBudsColorID Status is failed when receive Earbuds colorID command. status = ", status9, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvEarBudsColorID The length of data is 1, not valid when receive Earbuds colorID.");
                    return;
                }
                int iI3 = CommonUtils.readIntFromBytes(bArr, 1, 1, false);
                BtLog.debug("PollCommandManager", new IntLogSupplier(iI3, 28));
                handler.obtainMessage(17, iI3, -1, address).sendToTarget();
                return;
            }
            // Byte 1 selects the kind of noise answer. Types 2 and 3 build NoiseReductionInfo from
            // offset 1, so the type byte is part of what it reads, while types 1 and 4 parse from
            // offset 2, after it. They go out as messages 20, 31, 23 and 44; any other type posts
            // nothing.
            case 33036: {
                int status10 = ControllerRegistry.getStatus(bArr);
                if (status10 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote Earbuds noise reduction mode command. status = ", status10, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive Earbuds noise reduction mode.");
                    return;
                }
                // The buffer only reads the type byte at position 1; every parse below works on
                // the array itself.
                ByteBuffer byteBufferWrap = ByteBuffer.wrap(bArr);
                byteBufferWrap.position(1);
                byte b11 = byteBufferWrap.get();
                if (b11 == 2) {
                    NoiseReductionInfo noiseReductionInfo = new NoiseReductionInfo(1, bArr);
                    if (LogUtil2.isDebug()) {
                        BtLog.debug("PollCommandManager", new InfoLogMessage(0, noiseReductionInfo));
                    }
                    handler.obtainMessage(20, new Pair(address, noiseReductionInfo)).sendToTarget();
                    return;
                }
                if (b11 == 1) {
                    CurrentNoiseModeInfo currentNoiseModeInfo = new CurrentNoiseModeInfo(2, bArr);
                    if (LogUtil2.isDebug()) {
                        BtLog.debug("PollCommandManager", new LogMessageSupplier2(19, currentNoiseModeInfo));
                    }
                    handler.obtainMessage(23, new Pair(address, currentNoiseModeInfo)).sendToTarget();
                    return;
                }
                if (b11 == 3) {
                    NoiseReductionInfo noiseReductionInfo2 = new NoiseReductionInfo(1, bArr);
                    if (LogUtil2.isDebug()) {
                        BtLog.debug("PollCommandManager", new NoiseReductionLogSupplier(noiseReductionInfo2, 1));
                    }
                    handler.obtainMessage(31, new Pair(address, noiseReductionInfo2)).sendToTarget();
                    return;
                }
                if (b11 == 4) {
                    IntelligentNoiseModeInfo intelligentNoiseModeInfo = new IntelligentNoiseModeInfo(2, bArr);
                    if (LogUtil2.isDebug()) {
                        BtLog.debug("PollCommandManager", new NoiseModeLogMessage(intelligentNoiseModeInfo, 1));
                    }
                    handler.obtainMessage(44, new Pair(address, intelligentNoiseModeInfo)).sendToTarget();
                }
                break;
            }
            case 33037: {
                BtLog.info("PollCommandManager", "handleRecvFeatureSwitchStatus");
                int status11 = ControllerRegistry.getStatus(bArr);
                if (status11 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote Earbuds feature switch status command. status = ", status11, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warnDevice("PollCommandManager", "handleRecvFeatureSwitchStatus：invalid data length " + bArr.length, address);
                    return;
                }
                ArrayList arrayListI = ControllerRegistry.parseFeatureSwitchStatus(1, bArr);
                if (arrayListI == null) {
                    BtLog.warn("PollCommandManager", "Error when parse feature switch status information from the packet.");
                    return;
                }
                BtLog.debugDevice("PollCommandManager", new ListLogSupplier(arrayListI, 7), address);
                handler.obtainMessage(18, new Pair(address, arrayListI)).sendToTarget();
                return;
            }
            case 33039: {
                int status12 = ControllerRegistry.getStatus(bArr);
                if (status12 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive equalizer mode command. status = ", status12, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive equalizer mode command.");
                    return;
                }
                EqualizerModeInfo equalizerModeInfo = new EqualizerModeInfo(1, bArr);
                handler.obtainMessage(24, new Pair(address, equalizerModeInfo)).sendToTarget();
                return;
            }
            // Answer to 274. The parser is given the address, and the result is posted as the obj
            // of message 34 on its own, not inside a Pair.
            case 33042: {
                int status13 = ControllerRegistry.getStatus(bArr);
                if (status13 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvObveToStateInfos The status is not success when receive ear in buds commadn. ", status13, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvObveToStateInfos The length of data is 1, not valid when receive multiply connection info.");
                    return;
                }
                MultiConnectInformations obveToInformationsH = ControllerRegistry.parseObveToInfo(address, 1, bArr);
                if (obveToInformationsH == null) {
                    BtLog.warn("PollCommandManager", "handleRecvObveToStateInfos parse connectState error, value is null");
                    return;
                }
                handler.obtainMessage(34, obveToInformationsH).sendToTarget();
                return;
            }
            // Codec type: byte 1 as arg1 of message 53. Bytes are signed, so a payload byte 0xFF
            // reads as -1 and is dropped the same way as a parse failure.
            case 33044: {
                int status14 = ControllerRegistry.getStatus(bArr);
                if (status14 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive codec type command. status = ", status14, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warnDevice("PollCommandManager", "handleReceiveCodecType：invalid data length " + bArr.length, address);
                    return;
                }
                byte b10;
                if (bArr.length <= 1) {
                    BtLog.warn("CommandUtil", "The length of data is not valid when parse zenmode switch status");
                    b10 = -1;
                } else {
                    b10 = bArr[1];
                }
                BtLog.debugDevice("PollCommandManager", new ValueLogSupplier(b10, 15), address);
                if (b10 == -1) {
                    BtLog.warn("PollCommandManager", "Error when parse receive codec type command from the packet.");
                    return;
                }
                handler.obtainMessage(53, b10, -1, address).sendToTarget();
                return;
            }
            // Layout after the status: one skipped byte, a count n, n records of 3 bytes, a 4-byte
            // uid and an optional name filling the rest. With n = 2 the payload needs at least 13
            // bytes; a shorter one makes the buffer throw, which is caught and logged, and nothing
            // is posted.
            case 33045: {
                int status15 = ControllerRegistry.getStatus(bArr);
                if (status15 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvHearingEnhancementData, status is failed. status = ", status15, "PollCommandManager");
                    break;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvHearingEnhancementData The length of data is 1, invalid.");
                    break;
                }
                try {
                    HearingEnhancementInfo hearingEnhancementInfo = new HearingEnhancementInfo();
                    ByteBuffer byteBufferWrap2 = ByteBuffer.wrap(bArr);
                    byteBufferWrap2.position(1);
                    byteBufferWrap2.get();
                    int i18 = byteBufferWrap2.get() & 255;
                    ArrayList<HearingDetectingInfo> arrayList3 = new ArrayList<>(i18);
                    for (int i19 = 0; i19 < i18; i19++) {
                        byte[] bArr2 = new byte[3];
                        byteBufferWrap2.get(bArr2, 0, 3);
                        arrayList3.add(new HearingDetectingInfo(bArr2));
                    }
                    hearingEnhancementInfo.setHearingDetectingInfoList(arrayList3);
                    // getInt reads the uid in ByteBuffer's default big-endian order, and it is
                    // stored as decimal text.
                    hearingEnhancementInfo.setUid("" + byteBufferWrap2.getInt());
                    if (byteBufferWrap2.hasRemaining()) {
                        int remaining = byteBufferWrap2.remaining();
                        byte[] bArr3 = new byte[remaining];
                        byteBufferWrap2.get(bArr3, 0, remaining);
                        // The name takes every remaining byte and is decoded with the platform
                        // default charset, not a fixed one.
                        hearingEnhancementInfo.setName(new String(bArr3, Charset.defaultCharset()));
                    }
                    hearingEnhancementInfo.setAddress(address);
                    handler.obtainMessage(27, new Pair(address, hearingEnhancementInfo)).sendToTarget();
                } catch (Exception e2) {
                    BtLog.error("PollCommandManager", "handleRecvHearingEnhancementData", e2);
                }
                break;
            }
            // Filter data goes to the frequency cache together with the whole answer; message 26
            // is posted only when the list it returns is not empty.
            case 33046: {
                int status16 = ControllerRegistry.getStatus(bArr);
                if (status16 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvHearingEnhancementFilterData, Status is failed. status = ", status16, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvHearingEnhancementFilterData, The length of data is not valid.");
                    return;
                }
                ArrayList arrayList4 = HearingFreqCache.SingletonHolder.INSTANCE.onReceive(address, answer, bArr);
                if (!arrayList4.isEmpty()) {
                    handler.obtainMessage(26, new Pair(address, arrayList4)).sendToTarget();
                    return;
                }
                break;
            }
            // Ear restore records: a count at byte 1, then per record an id byte, a two-byte
            // length L and L bytes. Two records of lengths 3 and 5 need 1 + 1 + (1 + 2 + 3) + (1 +
            // 2 + 5) = 16 bytes.
            case 33048: {
                int status17 = ControllerRegistry.getStatus(bArr);
                if (status17 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarRestoreData, Status is failed when receive restore data command. status = ", status17, "PollCommandManager");
                    break;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvEarRestoreData, The length of data is not valid when receive restore data.");
                    break;
                }
                ByteBuffer byteBufferWrap3 = ByteBuffer.wrap(bArr);
                byteBufferWrap3.position(1);
                int i20 = byteBufferWrap3.get() & 255;
                ArrayList arrayList5 = new ArrayList(i20);
                for (int i21 = 0; i21 < i20; i21++) {
                    // A record running past the payload throws inside the loop; the error is
                    // logged, parsing stops, and the records read so far are still posted as
                    // message 28, so the list can be shorter than the count.
                    try {
                        byte b12 = byteBufferWrap3.get();
                        byte[] bArr4 = new byte[2];
                        byteBufferWrap3.get(bArr4);
                        int iI4 = CommonUtils.readIntFromBytes(bArr4, 0, 2, true);
                        byte[] bArr5 = new byte[iI4];
                        byteBufferWrap3.get(bArr5);
                        arrayList5.add(new EarRestoreDataDTO(b12, iI4, bArr5));
                    } catch (Exception e10) {
                        BtLog.error("PollCommandManager", "handleRecvEarRestoreData", e10);
                        break;
                    }
                }
                handler.obtainMessage(28, new Pair(address, arrayList5)).sendToTarget();
                break;
            }
            // Zen mode file info needs at least 7 bytes: status, a 4-byte header value at 1, a
            // type byte at 5 and at least one byte of rest from 6. A 10-byte payload gives a
            // 4-byte rest.
            case 33049: {
                int status18 = ControllerRegistry.getStatus(bArr);
                if (status18 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive earphone zenmode file information. status = ", status18, "PollCommandManager");
                    return;
                }
                ZenModeFileInformation zenModeFileInformation;
                if (bArr != null && bArr.length > 1) {
                    if (bArr.length >= 7) {
                        int headerValue = CommonUtils.readIntFromBytes(bArr, 1, 4, true);
                        int typeValue = CommonUtils.readIntFromBytes(bArr, 5, 1, true);
                        int restLength = bArr.length - 6;
                        byte[] rest = new byte[restLength];
                        System.arraycopy(bArr, 6, rest, 0, restLength);
                        zenModeFileInformation = new ZenModeFileInformation(headerValue, typeValue, rest);
                    } else {
                        BtLog.info("CommandUtil", "The length of data is not valid when parse remote zenmode file info");
                        zenModeFileInformation = null;
                    }
                } else {
                    BtLog.info("CommandUtil", "The length of data is not valid when parse remote zenmode file info");
                    zenModeFileInformation = null;
                }
                if (zenModeFileInformation == null) {
                    BtLog.warn("PollCommandManager", "Information is validate when receive earphone zenmode file information .");
                    return;
                }
                // arg1 and arg2 are both -1; the address and the info travel only in obj.
                handler.obtainMessage(36, -1, -1, new Pair(address, zenModeFileInformation)).sendToTarget();
                return;
            }
            case 33050: {
                int status19 = ControllerRegistry.getStatus(bArr);
                if (status19 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive PersonalizedNoiseReductionResult command. status = ", status19, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is not valid when receive PersonalizedNoiseReductionResult.");
                    return;
                }
                PersonalizedNoiseReductionResultExist personalizedNoiseReductionResultExist = new PersonalizedNoiseReductionResultExist(1, bArr);
                handler.obtainMessage(30, new Pair(address, personalizedNoiseReductionResultExist)).sendToTarget();
                return;
            }
            case 33052: {
                int status20 = ControllerRegistry.getStatus(bArr);
                if (status20 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote technica status command. status = ", status20, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive triangle info.");
                    return;
                }
                TriangleInfo triangleInfo = new TriangleInfo(1, bArr);
                handler.obtainMessage(61, new Pair(address, triangleInfo)).sendToTarget();
                return;
            }
            // Byte 1 goes out as arg1 of message 38; being signed, values from 0x80 up arrive
            // negative.
            case 33053: {
                int status21 = ControllerRegistry.getStatus(bArr);
                if (status21 != 0) {
                    EarphoneFieldMapper.warnWithNumber("The status is not success when receive ear in buds commadn. ", status21, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive multiply connection info.");
                    return;
                }
                byte b13 = bArr[1];
                BtLog.debug("PollCommandManager", new DataLogMessage(0, bArr));
                handler.obtainMessage(38, b13, -1, address).sendToTarget();
                return;
            }
            // The parsed scan result gets the address set on it before it is posted as message 47;
            // a null result posts nothing.
            case 33054: {
                int status22 = ControllerRegistry.getStatus(bArr);
                if (status22 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarScanData, status is failed. status = ", status22, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvEarScanData The length of data is 1, invalid.");
                    return;
                }
                HearingEnhancementEarScanResult hearingEnhancementEarScanResultF = ControllerRegistry.parseEarScanResult(1, bArr);
                if (hearingEnhancementEarScanResultF != null) {
                    hearingEnhancementEarScanResultF.setAddress(address);
                    handler.obtainMessage(47, new Pair(address, hearingEnhancementEarScanResultF)).sendToTarget();
                    return;
                }
                break;
            }
            // Ear scan filter data arrives in parts, and this case reassembles them itself in the
            // frequency cache, keyed by address plus answer key. Nothing happens for an empty
            // address, and message 48 carries only a packet whose last part has just arrived.
            case 33055: {
                int status23 = ControllerRegistry.getStatus(bArr);
                if (status23 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarScanFilterData, Status is failed. status = ", status23, "PollCommandManager");
                    break;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvEarScanFilterData, The length of data is not valid.");
                    break;
                }
                HearingFreqCache freqCache = HearingFreqCache.SingletonHolder.INSTANCE;
                ArrayList completed = new ArrayList<>();
                if (!TextUtils.isEmpty(address)) {
                    int packetKey = answer.getKey();
                    String mapKey = HearingEnhanceFreqPacket.getMapKey(address, packetKey);
                    ConcurrentHashMap pendingPackets = freqCache.pendingPackets;
                    // A part with no pending packet starts a new one; it enters the pending map
                    // only below, after its part has parsed.
                    HearingEnhanceFreqPacket packet = (HearingEnhanceFreqPacket) pendingPackets.get(mapKey);
                    if (packet == null) {
                        packet = new HearingEnhanceFreqPacket();
                    }
                    packet.setAddress(address);
                    try {
                        // Header after the status: a 4-byte uid, a sequence byte, a 2-byte
                        // sampling frequency, a 2-byte total count and a flag byte, so the samples
                        // start at byte 11. A payload shorter than that throws here and the part
                        // is dropped with a warning.
                        ByteBuffer byteBufferWrap4 = ByteBuffer.wrap(bArr);
                        byteBufferWrap4.position(1);
                        int uid = byteBufferWrap4.getInt();
                        byte sequence = byteBufferWrap4.get();
                        byte[] frequencyBytes = new byte[2];
                        byteBufferWrap4.get(frequencyBytes);
                        int samplingFrequency = CommonUtils.readIntFromBytes(frequencyBytes, 0, 2, true);
                        byte[] totalBytes = new byte[2];
                        byteBufferWrap4.get(totalBytes);
                        int totalNum = CommonUtils.readIntFromBytes(totalBytes, 0, 2, true);
                        byte packetFlag = byteBufferWrap4.get();
                        boolean hasRemaining = byteBufferWrap4.hasRemaining();
                        ArrayList<Float> values = new ArrayList<>();
                        // Only whole 4-byte groups are read: 10 sample bytes give two floats and
                        // the last 2 bytes are ignored.
                        if (hasRemaining) {
                            int remaining = byteBufferWrap4.remaining();
                            byte[] rest = new byte[remaining];
                            byteBufferWrap4.get(rest, 0, remaining);
                            // Samples are little-endian floats; reverse each group of 4 bytes before reading.
                            for (int offset = 0; offset <= remaining - 4; offset += 4) {
                                byte[] raw = new byte[4];
                                System.arraycopy(rest, offset, raw, 0, 4);
                                byte[] reversed = new byte[4];
                                for (int j = 0; j < 4; j++) {
                                    reversed[j] = raw[3 - j];
                                }
                                // Reading the reversed bytes in ByteBuffer's default big-endian
                                // order gives the little-endian value that was sent.
                                values.add(Float.valueOf(ByteBuffer.wrap(reversed).getFloat()));
                            }
                        }
                        // The header values are set again on every part, so the latest part
                        // decides them.
                        packet.setTotalNum(totalNum);
                        packet.setSamplingFrequency(samplingFrequency);
                        packet.setKey(packetKey);
                        packet.setUid(uid);
                        packet.addPacket(address, packetFlag, sequence, values);
                        // A total count of 384 marks type 1; every other count gives type 2.
                        packet.setType(totalNum == 384 ? 1 : 2);
                        // A complete packet moves to completedPackets, which is keyed by address
                        // alone, and leaves the pending map; an incomplete one is stored back
                        // under its map key to wait for more parts.
                        if (packet.isComplete()) {
                            freqCache.completedPackets.put(address, packet);
                            pendingPackets.remove(mapKey);
                            completed.add(packet);
                        } else {
                            pendingPackets.put(mapKey, packet);
                        }
                    } catch (Exception e) {
                        BtLog.warn("FreqDataCache", "onReceiveHearingProtectionFreqPacket throws Exception:" + e);
                    }
                }
                if (!completed.isEmpty()) {
                    handler.obtainMessage(48, new Pair(address, completed)).sendToTarget();
                }
                break;
            }
            // Ear tone entries are parsed from offset 1 and posted as message 52 as the parser
            // returns them.
            case 33057: {
                int status24 = ControllerRegistry.getStatus(bArr);
                if (status24 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvEarToneData, Status is failed. status = ", status24, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvEarToneData, The length of data is not valid.");
                    return;
                }
                ArrayList earToneList = ControllerRegistry.parseEarToneData(1, bArr);
                handler.obtainMessage(52, new Pair(address, earToneList)).sendToTarget();
                return;
            }
            // All equalizer entries are parsed from offset 1; a null list is logged and only a
            // non-null one goes out as message 54.
            case 33058: {
                int status25 = ControllerRegistry.getStatus(bArr);
                if (status25 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote all eq data command. status = ", status25, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive all eq info");
                    return;
                }
                List listB = ControllerRegistry.parseAllEqInfo(1, bArr);
                if (listB == null) {
                    BtLog.warn("PollCommandManager", "Error when parse all eq info from the packet. eqInfoList is null!");
                    return;
                }
                handler.obtainMessage(54, new Pair(address, listB)).sendToTarget();
                return;
            }
            // Codec list: the answer posts message 56 on every path past the status and length
            // checks, with an empty list when no mask could be read.
            case 33059: {
                int status26 = ControllerRegistry.getStatus(bArr);
                if (status26 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive codec type command. status = ", status26, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warnDevice("PollCommandManager", "handleReceiveCodecList：invalid data length " + bArr.length, address);
                    return;
                }
                ArrayList arrayList6 = new ArrayList<>();
                // A two-byte payload passes the check above but is too short for the mask, so an
                // empty list is posted.
                if (bArr.length < 3) {
                    BtLog.warn("CommandUtil", "The length of data is not valid when parse codecList");
                } else {
                    // Bit i of the value read by bytesToShort from byte 1 adds codec value i + 1,
                    // for bits 0 to 7 only. For the mask 0xC1, bits 0, 6 and 7 give {1, 7, 8}; 7
                    // and 8 together are not kept, so 7 is removed and {1, 8} is posted.
                    int[] iArr = {1, 2, 3, 4, 5, 6, 7, 8};
                    int i22 = BtServiceHelper.bytesToShort(1, bArr);
                    BtLog.debug("CommandUtil", new DiscoveryLogSupplier(i22, 2));
                    for (int i23 = 0; i23 < 8; i23++) {
                        if ((i22 & (1 << i23)) != 0) {
                            arrayList6.add(Integer.valueOf(iArr[i23]));
                        }
                    }
                    if (arrayList6.contains(7) && arrayList6.contains(8)) {
                        BtLog.info("CommandUtil", "remove LHDC");
                        arrayList6.remove(Integer.valueOf(7));
                    }
                }
                BtLog.debugDevice("PollCommandManager", new ListStatusMessage(arrayList6, 8), address);
                handler.obtainMessage(56, new Pair(address, arrayList6)).sendToTarget();
                return;
            }
            // Bass engine info is parsed from offset 1 and posted as message 57 as the parser
            // returns it.
            case 33060: {
                int status27 = ControllerRegistry.getStatus(bArr);
                if (status27 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive bass engine command. status = ", status27, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warnDevice("PollCommandManager", "handleReceiveBassEngineResult：invalid data length " + bArr.length, address);
                    return;
                }
                BassValue bassEngineInfoC = ControllerRegistry.parseBassEngineInfo(1, bArr);
                BtLog.debugDevice("PollCommandManager", new BassInfoLogSupplier(20, bassEngineInfoC), address);
                handler.obtainMessage(57, new Pair(address, bassEngineInfoC)).sendToTarget();
                return;
            }
            // Account key: byte 1 flags whether a key follows, byte 2 is its length and the key
            // starts at byte 3. For {0, 1, 3, a, b, c} three bytes are copied and posted as hex;
            // with flag 0 or length 0, str2 keeps its initial value and that is posted. Message 59
            // goes out on every path past the status and empty checks.
            case 33061: {
                int status28 = ControllerRegistry.getStatus(bArr);
                if (status28 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive accountkey. status = ", status28, "PollCommandManager");
                    break;
                }
                if (bArr.length <= 0) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive accountkey.");
                    break;
                }
                if (bArr.length <= 1) {
                    BtLog.info("CommandUtil", "The length of data is not valid when parse accountkey");
                } else if ((bArr[1] & 0xff) > 0) {
                    try {
                        int keyLength = CommonUtils.readIntFromBytes(bArr, 2, 1, true);
                        if (2 + keyLength > bArr.length) {
                            BtLog.warn("CommandUtil", "parseAccountKey accountKey  offset:2 len:" + bArr.length);
                        } else if (keyLength > 0) {
                            byte[] keyBytes = new byte[keyLength];
                            System.arraycopy(bArr, 3, keyBytes, 0, keyLength);
                            str2 = BtServiceHelper.bytesToHex(keyBytes);
                        }
                    } catch (Exception e) {
                        // A copy running past the payload lands here; str2 stays as it was and is
                        // still posted below.
                        BtLog.warn("CommandUtil", "parseAccountKey throws Exception:" + e.getMessage());
                    }
                }
                handler.obtainMessage(59, new Pair(address, str2)).sendToTarget();
                break;
            }
            // Byte 1 is the delay; a payload of only the status byte passes the empty check and
            // posts -1 in message 62.
            case 33063: {
                int status29 = ControllerRegistry.getStatus(bArr);
                if (status29 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive screen off broadcast delay time. status = ", status29, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 0) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive screen off broadcast delay time.");
                    return;
                }
                byte delayTime;
                if (bArr.length <= 1) {
                    BtLog.warn("CommandUtil", "The length of data is not valid when parseScreenOffBroadcastDelayTime");
                    delayTime = -1;
                } else {
                    delayTime = bArr[1];
                }
                handler.obtainMessage(62, new Pair(address, Integer.valueOf(delayTime))).sendToTarget();
                return;
            }
            // Byte 1, as a signed int, goes out in Pair(address, value) as message 69.
            case 33065: {
                int status30 = ControllerRegistry.getStatus(bArr);
                if (status30 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote spine calibrated state command. status = ", status30, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive Earbuds colorID.");
                    return;
                }
                byte b14 = bArr[1];
                Pair pair = new Pair<>(address, (int) b14);
                BtLog.debug("PollCommandManager", new DiscoveryLogSupplier(b14, 4));
                handler.obtainMessage(69, pair).sendToTarget();
                return;
            }
            // Same layout as 33065, posted as message 70.
            case 33066: {
                int status31 = ControllerRegistry.getStatus(bArr);
                if (status31 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote spine calibrated state command. status = ", status31, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive Earbuds colorID.");
                    return;
                }
                byte b14 = bArr[1];
                Pair pairCreate = new Pair<>(address, (int) b14);
                BtLog.debug("PollCommandManager", new IntLogSupplier(b14, 29));
                handler.obtainMessage(70, pairCreate).sendToTarget();
                return;
            }
            // Byte 1 is the selected type, byte 2 the count n, and the types follow from byte 3.
            case 33067: {
                int status32 = ControllerRegistry.getStatus(bArr);
                if (status32 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleReceiveGameSoundInfo. status = ", status32, "PollCommandManager");
                    return;
                }
                if (bArr.length < 3) {
                    BtLog.warn("PollCommandManager", "handleReceiveGameSoundInfo len error");
                    return;
                }
                GameSoundInfo gameSoundInfo = new GameSoundInfo();
                gameSoundInfo.setSelectType(bArr[1]);
                int i25 = bArr[2] & 255;
                int[] iArr2 = new int[i25];
                int i26 = 3;
                int i27;
                for (i27 = 0; i26 < bArr.length && i27 < i25; i27++, i26++) {
                    iArr2[i27] = bArr[i26];
                }
                // The array always has n slots: with n = 3 and only two type bytes present, the
                // warning is logged and {a, b, 0} is still posted as message 72. Each copied type
                // keeps its sign.
                if (i27 != i25) {
                    BtLog.warn("CommandUtil", "parseGameSoundData len error");
                }
                gameSoundInfo.setSupportTypes(iArr2);
                BtLog.debug("CommandUtil", new GameSoundLogMessage(gameSoundInfo, 0));
                handler.obtainMessage(72, new Pair(address, gameSoundInfo)).sendToTarget();
                return;
            }
            // Byte 1, as a signed int, goes out in Pair(address, value) as message 77.
            case 33070: {
                int status33 = ControllerRegistry.getStatus(bArr);
                if (status33 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote AISummary type command. status = ", status33, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive AISummary type.");
                    return;
                }
                byte b10 = bArr[1];
                Pair pairCreate2 = new Pair<>(address, (int) b10);
                BtLog.debug("PollCommandManager", new ValueLogSupplier(b10, 12));
                handler.obtainMessage(77, pairCreate2).sendToTarget();
                return;
            }
            case 33072: {
                int status34 = ControllerRegistry.getStatus(bArr);
                if (status34 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote volume value info command. status = ", status34, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive volume value info.");
                    return;
                }
                byte b10 = bArr[1];
                Pair pairCreate22 = new Pair<>(address, (int) b10);
                BtLog.debug("PollCommandManager", new ValueLogSupplier(b10, 13));
                handler.obtainMessage(78, pairCreate22).sendToTarget();
                return;
            }
            // Same single-byte layout as 33072; the value is posted as message 85 instead of 78.
            case 33073: {
                int status35 = ControllerRegistry.getStatus(bArr);
                if (status35 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote volume value info command. status = ", status35, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive volume value info.");
                    return;
                }
                byte b10 = bArr[1];
                Pair pairCreate222 = new Pair<>(address, (int) b10);
                BtLog.debug("PollCommandManager", new ValueLogSupplier(b10, 14));
                handler.obtainMessage(85, pairCreate222).sendToTarget();
                return;
            }
            // HandheldDeviceInfo is built from offset 1 with the address and posted as message 79.
            case 33074: {
                int status36 = ControllerRegistry.getStatus(bArr);
                if (status36 != 0) {
                    EarphoneFieldMapper.warnWithNumber("handleRecvObveToPriorityDevice, Status is failed! status = ", status36, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "handleRecvObveToPriorityDevice The length of data is 1!");
                    return;
                }
                HandheldDeviceInfo handheldDeviceInfo = new HandheldDeviceInfo(address, 1, bArr);
                handler.obtainMessage(79, new Pair(address, handheldDeviceInfo)).sendToTarget();
                return;
            }
            // Tap level answer to 307. It needs at least 3 bytes; a 2-byte payload passes the
            // first check, builds nothing and posts nothing.
            case 33075: {
                int status37 = ControllerRegistry.getStatus(bArr);
                if (status37 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive remote tap level setting value info command. status = ", status37, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive tap level setting value info.");
                    return;
                }
                TapLevelSettingInfo tapLevelSettingInfo;
                if (bArr.length < 3) {
                    BtLog.warn("CommandUtil", "The length of data is not valid when parse tapLevelSettingInfo");
                    tapLevelSettingInfo = null;
                } else {
                    tapLevelSettingInfo = new TapLevelSettingInfo(1, bArr, false);
                }
                if (tapLevelSettingInfo == null) {
                    break;
                }
                Pair pairCreate3 = new Pair<>(address, tapLevelSettingInfo);
                BtLog.debug("PollCommandManager", new LogMessageSupplier2(18, tapLevelSettingInfo));
                handler.obtainMessage(86, pairCreate3).sendToTarget();
                return;
            }
            case 36611: {
                // The answer to a diagnostic command (0x0F03): status, then its JSON text (a
                // 2-byte length, little endian, then UTF-8), which names the command it answers.
                if (ControllerRegistry.getStatus(bArr) != 0 || bArr.length < 3) {
                    BtLog.warn("PollCommandManager", "The diagnostic answer is not valid.");
                    return;
                }
                com.oplus.melody.btsdk.api.data.DiagnosisJsonDataInfo diagnosisData = new com.oplus.melody.btsdk.api.data.DiagnosisJsonDataInfo();
                diagnosisData.setAddress(address);
                diagnosisData.setJsonData(new String(bArr, 3, Math.min(CommonUtils.readIntFromBytes(bArr, 1, 2, true), bArr.length - 3), java.nio.charset.StandardCharsets.UTF_8));
                // The address is set on the info and also travels in the Pair of message 50.
                handler.obtainMessage(50, new Pair(address, diagnosisData)).sendToTarget();
                return;
            }
            // Head motion type: the byte after the status, read as one value and posted as message
            // 89.
            case 33076: {
                int status38 = ControllerRegistry.getStatus(bArr);
                if (status38 != 0) {
                    EarphoneFieldMapper.warnWithNumber("Status is failed when receive head motion type. status = ", status38, "PollCommandManager");
                    return;
                }
                if (bArr.length <= 1) {
                    BtLog.warn("PollCommandManager", "The length of data is 1, not valid when receive head motion type.");
                    return;
                }
                BtLog.debug("PollCommandManager", new DataLogMessage(1, bArr));
                int headMotionType;
                if (bArr.length <= 1) {
                    BtLog.info("CommandUtil", "The length of data is not valid when parse head motion type");
                    headMotionType = -1;
                } else {
                    headMotionType = CommonUtils.readIntFromBytes(bArr, 1, 1, true);
                }
                handler.obtainMessage(89, new Pair(address, Integer.valueOf(headMotionType))).sendToTarget();
                return;
            }
            case 36608: {
                // The answer to the log collection's switch debug (0x0F00): status, then the length
                // (4 bytes, little endian) of the log that the earphone then sends.
                DebugDataInfo start = new DebugDataInfo();
                // The start is recorded whatever its status: a failing answer still replaces the
                // address's progress entry and is passed on.
                start.setStatus(ControllerRegistry.getStatus(bArr));
                // Fewer than 5 bytes give an announced length of 0.
                start.setDataLength(bArr.length >= 5 ? CommonUtils.readIntFromBytes(bArr, 1, 4, true) : 0);
                BtLog.debug("PollCommandManager", new app.debug.messages.LogMessageSupplier(4, start));
                // Putting a new entry drops the progress of any earlier collection for this
                // address, so later blocks count toward the newly announced length.
                this.debugHeads.put(address, new HanderHead(start.getDataLength()));
                // 1048641 announces the start; the blocks and the completion below are sent as
                // 1048642 and 1048643.
                HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048641, start));
                return;
            }
            case 36609: {
                // A block of the earphone's log: status, log type, then the bytes; the block that
                // completes the announced length ends the collection.
                DebugDataInfo block = new DebugDataInfo();
                block.setStatus(ControllerRegistry.getStatus(bArr));
                // A payload of only the status byte gives type 0 and empty data, since the copy
                // starts at min(2, length).
                block.setType(bArr.length > 1 ? bArr[1] & 255 : 0);
                block.setData(Arrays.copyOfRange(bArr, Math.min(2, bArr.length), bArr.length));
                block.setDataLength(block.getData().length);
                HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048642, block));
                HanderHead head = this.debugHeads.get(address);
                // Without a prior start answer there is no entry, so blocks are still passed on
                // but no completion is ever sent. Once receive returns true, the entry is removed
                // before the completion event, which carries this last block.
                if (head != null && head.receive(block.getDataLength())) {
                    this.debugHeads.remove(address);
                    BtLog.debug("PollCommandManager", new EarphoneLogSupplier(4, head));
                    HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048643, block));
                }
                return;
            }
            case 36612: {
                // The answer to the debug feature set (0x0F04): status, then the feature the
                // earphone logs with: type, module count, then each module and its level.
                this.headsetService.setCommandResponder.dispatchSetResult(address, answer, ControllerRegistry.getStatus(bArr));
                if (ControllerRegistry.getStatus(bArr) == 0 && bArr.length >= 3) {
                    DebugFeatureInfo feature = new DebugFeatureInfo();
                    feature.setAddress(address);
                    feature.setType(bArr[1] & 255);
                    feature.setDebugModuleList(new ArrayList<>());
                    // Modules are read in pairs from byte 3 until the count at byte 2 is reached
                    // or no full pair is left. {0, 1, 2, 5, 3, 6, 1} gives type 1 with modules (5,
                    // 3) and (6, 1); with the last byte missing, only (5, 3).
                    for (int i = 3; i + 1 < bArr.length && feature.getDebugModuleList().size() < (bArr[2] & 255); i += 2) {
                        feature.getDebugModuleList().add(new DebugModuleInfo(bArr[i] & 255, bArr[i + 1] & 255));
                    }
                    BtLog.debug("PollCommandManager", new DebugFeatureMessage(feature, 0));
                    HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048672, feature));
                }
                return;
            }
            case 33087: {
                // In the control guide mode (0x043F) the headset reports each button used (0x813F):
                // status, then the device type, button, action and function, a byte each.
                if (ControllerRegistry.getStatus(bArr) != 0 || bArr.length < 5) {
                    BtLog.warn("PollCommandManager", "The button event is not valid.");
                    return;
                }
                com.oplus.melody.btsdk.api.data.ButtonEventInfo buttonEvent = new com.oplus.melody.btsdk.api.data.ButtonEventInfo();
                buttonEvent.address = address;
                buttonEvent.deviceType = bArr[1] & 255;
                buttonEvent.button = bArr[2] & 255;
                buttonEvent.action = bArr[3] & 255;
                buttonEvent.function = bArr[4] & 255;
                HeadsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048674, buttonEvent));
                return;
            }
            // Keys without a case fall here and are ignored, with nothing logged or posted.
            default:
                break;
        }
    }
}
