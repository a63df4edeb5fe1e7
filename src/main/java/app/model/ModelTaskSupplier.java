/*
 * Runs one task chosen by a type code, for use where a Supplier is expected, for example with
 * CompletableFuture.supplyAsync. Codes 6 and 7 walk the device list from DeviceInfoManager and
 * collect addresses of devices that pass a support check and have connect state 2. The two codes
 * differ in how support is decided: code 6 checks a whitelist config and the device flag inline,
 * and code 7 calls RelatedDeviceUtils.supportsRelated.
 */
package app.model;

import listener.ClickListener;

import app.devicecard.CommonLogSupplier;
import app.devicecard.TriangleStateLogSupplier;

import app.device.sync.RelatedDeviceUtils;

import meltetec.AutoSwitchLinkRepository;

import kotlin.collections.CollectionsKt;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AudioPlayer;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;

import app.devicecard4.WhitelistRepository;
import hex.HexFormatter;
import app.ai.helpers.MelodyPreferences2;
import text.StringConcat;
import text.MessageFormatter;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Maps a type code to one value. Most codes give fixed log text, but code 0 loads preferences,
 * codes 6 and 7 build address lists and code 9 gives a future.
 * Callers must cast to the type matching the code they passed.
 */
public final class ModelTaskSupplier implements Supplier {
    /**
     * Selects the branch in get; codes 2, 3, 11, 17, 18 and anything above 28 or below 0 reach the
     * default.
     */
    public final int type;

    public ModelTaskSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
        // Used by MelodyModelManager on a background thread; the result is read as
        // SharedPreferences.
        return MelodyPreferences2.getPreferences("melody-model-settings");
            case 1:
        return "m_spp_le.tone onUpgradeStart: ";
            case 4:
        // The literal command number is passed to HexFormatter together with the prefix, which
        // already ends in "0x".
        return HexFormatter.appendHex(3844, new StringBuilder("setDebugFeatureInfo UNSUPPORTED cmd=0x"));
            case 5:
        return HexFormatter.appendHex(3840, new StringBuilder("switchDebugStatus UNSUPPORTED cmd=0x"));
            case 6:
        ArrayList<DeviceInfo> deviceInfos = DeviceInfoManager.Holder.INSTANCE.getDeviceInfoList();
        // Holds devices that pass the support check and are in connect state 2, in list order.
        ArrayList connectedDevices = new ArrayList();
        int size = deviceInfos.size();
        for (int index = 0; index < size; index++) {
            DeviceInfo deviceInfo = deviceInfos.get(index);
            boolean supported = false;
            // A null entry is logged and counts as unsupported; the condition below short-circuits
            // on supported, so it is never dereferenced.
            if (deviceInfo == null) {
                LogUtil2.warn("RelatedDeviceUtils", "supportTriangle deviceInfo is null return");
            } else {
                WhitelistConfigDTO configById = WhitelistRepository.getInstance().getConfigById(deviceInfo.getProductId(), deviceInfo.getDeviceName());
                // True only when a config exists, it has a function entry, and that entry's
                // related flag is true, with a missing flag read as false.
                boolean configSupport = (configById == null || configById.getFunction() == null || !BooleanUtils.toBoolean(configById.getFunction().getRelated(), false)) ? false : true;
                boolean headsetSupport = deviceInfo.getSupportTriangle();
                // The masked address and name are built only when debug logging is on.
                if (LogUtil2.isDebugEnabled()) {
                    StringBuilder builder = ClickListener.newMessageBuilder("supportTriangle configSupport:", configSupport, " headsetSupport:", headsetSupport, " address:");
                    builder.append(LogUtil2.maskAddress(deviceInfo.getDeviceAddress()));
                    builder.append(" name:");
                    builder.append(LogUtil2.maskName(deviceInfo.getDeviceName()));
                    LogUtil2.debug("RelatedDeviceUtils", builder.toString());
                }
                // Both the whitelist config and the headset's own flag must allow the feature.
                if (configSupport && headsetSupport) {
                    supported = true;
                }
            }
            // Every entry is logged, including null and unsupported ones, but the text is built
            // only if the logger needs it.
            LogUtil2.debugLazy("TriangleMyDeviceRepository", new TriangleStateLogSupplier(deviceInfo, supported));
            // Example: devices A (supported, state 2), B (supported, state 1) and null give a list
            // containing only A's address.
            if (supported && deviceInfo.getDeviceConnectState() == 2) {
                connectedDevices.add(deviceInfo);
            }
        }
        // Sized to connectedDevices' count so the address list needs no growth.
        ArrayList addresses = new ArrayList(CollectionsKt.collectionSizeOrDefault(connectedDevices, 10));
        int connectedCount = connectedDevices.size();
        for (int index = 0; index < connectedCount; index++) {
            addresses.add(((DeviceInfo) connectedDevices.get(index)).getDeviceAddress());
        }
        return addresses;
            case 7:
        ArrayList<DeviceInfo> devices = DeviceInfoManager.Holder.INSTANCE.getDeviceInfoList();
        ArrayList matchedDevices = new ArrayList();
        int deviceCount = devices.size();
        for (int index = 0; index < deviceCount; index++) {
            DeviceInfo device = devices.get(index);
            // Unlike code 6, there is no null check here before the device is passed on.
            boolean isSupported = RelatedDeviceUtils.supportsRelated(device);
            LogUtil2.debugLazy("TriangleMyDeviceRepository", new CommonLogSupplier(device, isSupported, 0));
            // Same connect state test as code 6; only the support rule differs.
            if (isSupported && device.getDeviceConnectState() == 2) {
                matchedDevices.add(device);
            }
        }
        ArrayList matchedAddresses = new ArrayList(CollectionsKt.collectionSizeOrDefault(matchedDevices, 10));
        int matchedCount = matchedDevices.size();
        for (int index = 0; index < matchedCount; index++) {
            matchedAddresses.add(((DeviceInfo) matchedDevices.get(index)).getDeviceAddress());
        }
        return matchedAddresses;
            case 8:
        // Integer.toHexString(303) is "12f", so the text is "startCollectMimeZoCmd UNSUPPORTED
        // cmd=0x12f".
        return StringConcat.concat("startCollectMimeZoCmd UNSUPPORTED cmd=0x", Integer.toHexString(303));
            case 9:
        // An already-completed future; the value 3 is boxed as an Integer.
        return CompletableFuture.completedFuture(3);
            case 10:
        return "requestControlSource general resource 4";
            case 12:
        return "sendRetryMsg isNeedDelay false";
            case 13:
        return "startConnectGattTimeout, timeoutTime: 30000";
            case 14:
        return "m_spp_le.prepareSocketConnect(), state connected, ignore";
            case 15:
        return "m_spp_le.createSocket.createRfcommSocketToServiceRecord ok";
            case 16:
        return "m_spp_le.closeSocket, socketClose success";
            case 19:
        return "CMD_GET_NOTIFICATION_CAPABILITY_RSP No supported event eventSet is null. ";
            case 20:
        return HexFormatter.appendHex(299, new StringBuilder("getGameSoundInfo UNSUPPORTED cmd=0x"));
            case 21:
        return HexFormatter.appendHex(306, new StringBuilder("getObveToPriorityDevice UNSUPPORTED cmd=0x"));
            case 22:
        return HexFormatter.appendHex(265, new StringBuilder("getEarBudsStatus UNSUPPORTED cmd=0x"));
            case 23:
        return HexFormatter.appendHex(287, new StringBuilder("getEarScanFilterData UNSUPPORTED cmd=0x"));
            case 24:
        return HexFormatter.appendHex(281, new StringBuilder("getEarBudsZenModeInformation UNSUPPORTED cmd=0x"));
            case 25:
        return HexFormatter.appendHex(305, new StringBuilder("getAITranslationAppStatus UNSUPPORTED cmd=0x"));
            case 26:
        return HexFormatter.appendHex(285, new StringBuilder("getFreeDialogRecoveryTime UNSUPPORTED cmd=0x"));
            case 27:
        return HexFormatter.appendHex(268, new StringBuilder("getCurrentNoiseReductionMode UNSUPPORTED cmd=0x"));
            case 28:
        return HexFormatter.appendHex(277, new StringBuilder("getHearingEnhancementData UNSUPPORTED cmd=0x"));
            // Covers every code not listed above, so unknown codes still return a message rather
            // than throwing.
            default:
        return HexFormatter.appendHex(269, new StringBuilder("getFeatureSwitchStatus UNSUPPORTED cmd=0x"));
        }
    }
}
