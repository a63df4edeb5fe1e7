package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import app.devicecard4.WhitelistRepository;
import java.util.regex.Pattern;

/** Helpers that read an earphone's state and capability list. */
public final class EarphoneUtils {
    /** A dotted version number such as 1.2.3. */
    public static final Pattern PATTERN = Pattern.compile("\\d+(\\.\\d+)*");
    /** A device name: visible characters, at least one. */
    public static final Pattern NAME_PATTERN = Pattern.compile("\\S.*");

    private EarphoneUtils() {
    }

    /** Whether the earphone reports the capability id in its capability list. */
    public static boolean hasCapability(int capability, List<Integer> capabilities) {
        return capabilities != null && capabilities.contains(capability);
    }

    public static boolean isCapabilitySupported(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean isSupportCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean supportsCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean containsCapability(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean isSupportFunction(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean isFunctionSupported(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean supportsFunction(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    public static boolean hasFeature(int capability, List<Integer> capabilities) {
        return hasCapability(capability, capabilities);
    }

    /** The earphone's name, or null without an earphone. */
    public static String getDeviceName(EarphoneDTO earphone) {
        return earphone != null ? earphone.getName() : null;
    }

    /**
     * Whether the hearing result help can't be offered: the help text speaks of the device by
     * name, so a device without a name gets no help.
     */
    public static boolean isHelpUnsupported(String deviceName) {
        return deviceName == null || deviceName.trim().isEmpty();
    }

    /** Whether the earphone's automatic firmware update switch is on (1). */
    public static boolean isAutoOtaEnabled(EarphoneDTO earphone) {
        return earphone != null && earphone.getAutoOTASwitch() == 1;
    }

    public static boolean isAutoFirmwareUpdateOn(EarphoneDTO earphone) {
        return isAutoOtaEnabled(earphone);
    }

    /** Connection state 2 is connected. */
    public static boolean isConnected(EarphoneDTO earphone) {
        return earphone != null && earphone.getConnectionState() == 2;
    }

    /** The reported batteries of the earphone: left bud (type 1), right bud (2), box (3), those above 0. */
    public static List<BatteryInfo> getBatteryList(EarphoneDTO earphone) {
        List<BatteryInfo> batteries = new ArrayList<>();
        if (earphone == null) {
            return batteries;
        }
        addBattery(batteries, 1, earphone.getLeftBattery(), earphone.isLeftCharging());
        addBattery(batteries, 2, earphone.getRightBattery(), earphone.isRightCharging());
        addBattery(batteries, 3, earphone.getBoxBattery(), earphone.isBoxCharging());
        return batteries;
    }

    /**
     * The version of the resources of a product colour, as the download records keep it under
     * "version_<productId>_<colorId>" in melody-model-download; 0 before any is recorded.
     */
    public static int resolveVersion(int colorId, String productId) {
        return app.ai.helpers.MelodyPreferences2.getPreferences("melody-model-download")
                .getInt("version_" + productId + "_" + colorId, 0);
    }

    private static void addBattery(List<BatteryInfo> batteries, int deviceType, int level, boolean charging) {
        if (level > 0) {
            BatteryInfo info = new BatteryInfo(deviceType, level);
            info.mCharging = charging ? 1 : 0;
            batteries.add(info);
        }
    }

    /**
     * Whether the product works in both Bluetooth modes at once (classic and LE audio, the
     * config's brLeCoexist); false for a product without a config.
     */
    public static boolean isDualModeProduct(String productId) {
        WhitelistConfigDTO config = app.devicecard4.WhitelistRepository.getInstance().matchConfig(productId, null);
        return config != null && config.getFunction() != null
                && BooleanUtils.orDefault(config.getFunction().getBrLeCoexist(), false);
    }

    public static boolean isChannelSwitchOn(EarphoneDTO earphone) {
        return earphone != null && earphone.getChannelSwitchStatus() == 1;
    }

    /**
     * The running firmware versions of the earphone's parts, in list order, joined by separator;
     * parts without a running version are left out. Null without an earphone or version list.
     */
    public static String getVersions(EarphoneDTO earphone, String separator) {
        return joinVersions(earphone != null ? earphone.getDeviceVersionList() : null, separator);
    }

    /** The running versions of versions, in list order, joined by separator; null for no list. */
    private static String joinVersions(List<DeviceVersionDTO> versions, String separator) {
        if (versions == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (DeviceVersionDTO version : versions) {
            if (version == null || version.getRunning() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(version.getRunning());
        }
        return builder.toString();
    }

    /**
     * The known battery levels of the earphone's parts (getBatteryList: left, right, box), joined by
     * separator; null when no level is known.
     */
    public static String formatBatteries(EarphoneDTO earphone, String separator) {
        List<BatteryInfo> batteries = getBatteryList(earphone);
        if (batteries.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (BatteryInfo battery : batteries) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(battery.mLevel);
        }
        return builder.toString();
    }

    /**
     * The earphone's device info as data collection records it: its name followed by the running
     * versions of its parts, all joined by separator. Null without an earphone.
     */
    public static String joinInfo(EarphoneDTO earphone, String separator) {
        if (earphone == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(String.valueOf(getDeviceName(earphone)));
        String versions = getVersions(earphone, separator);
        if (versions != null && !versions.isEmpty()) {
            builder.append(separator).append(versions);
        }
        return builder.toString();
    }

    /** The earphone's versions as tracking events carry them (earbuds_version). */
    public static String getVersion(EarphoneDTO earphone) {
        return getVersions(earphone, ",");
    }

    public static String getTrackInfo(EarphoneDTO earphone) {
        return getVersion(earphone);
    }

    /** What firmware tracking reports for the earphone: its track info. */
    public static String getDeviceKey(EarphoneDTO earphone) {
        return getTrackInfo(earphone);
    }

    /** What a firmware info request's tracking reports for the earphone: its track info. */
    public static String getTrackingValue(EarphoneDTO earphone) {
        return getTrackInfo(earphone);
    }

    /** What a function click report carries for the earphone: its track info. */
    public static String getReportName(EarphoneDTO earphone) {
        return getTrackInfo(earphone);
    }

    /** What a log collection report carries for the earphone: its track info. */
    public static String describe(EarphoneDTO earphone) {
        return getTrackInfo(earphone);
    }

    /** The earphone's firmware versions, as tracking carries them. */
    public static String getFirmwareVersion(EarphoneDTO earphone) {
        return getVersion(earphone);
    }

    /** The earphone's versions as the tracking events carry them (see getTrackInfo). */
    public static String trackDeviceInfo(EarphoneDTO earphone) {
        return getTrackInfo(earphone);
    }

    /** The earphone's battery levels as the tracking events carry them (see formatBatteries). */
    public static String joinTrackInfo(EarphoneDTO earphone, String separator) {
        return formatBatteries(earphone, separator);
    }

    /** What discovery on wearing shows with the earphone: its battery list. */
    public static List<BatteryInfo> getDiscoveryExtra(EarphoneDTO earphone) {
        return getBatteryList(earphone);
    }

    /**
     * Whether the earphone does noise reduction: its whitelist config lists noise reduction modes.
     */
    public static boolean supportsNoiseReduction(EarphoneDTO earphone) {
        WhitelistConfigDTO config = findConfig(earphone);
        return config != null && config.getFunction() != null
                && config.getFunction().getNoiseReductionMode() != null
                && !config.getFunction().getNoiseReductionMode().isEmpty();
    }

    /** Whether the earphone has wear detection: its whitelist config turns it on. */
    public static boolean supportsWearDetection(EarphoneDTO earphone) {
        WhitelistConfigDTO config = findConfig(earphone);
        return config != null && config.getFunction() != null
                && BooleanUtils.isEnabled(config.getFunction().getWearDetection(), false);
    }

    private static WhitelistConfigDTO findConfig(EarphoneDTO earphone) {
        if (earphone == null) {
            return null;
        }
        return app.devicecard4.WhitelistRepository.getInstance().matchConfig(earphone.getProductId(), earphone.getName());
    }

    /**
     * The version shown for an earphone of the whitelist type: a single earphone (type S) shows
     * the running versions of its headset version list when it has one; other types show those of
     * the device version list, e.g. "30.30.5" for left, right and box.
     */
    public static String getVersionString(String earphoneType, List<DeviceVersionDTO> deviceVersions,
            List<DeviceVersionDTO> headsetVersions) {
        boolean single = BooleanUtils.isSpecialType(earphoneType);
        List<DeviceVersionDTO> versions = single && headsetVersions != null && !headsetVersions.isEmpty()
                ? headsetVersions : deviceVersions;
        return joinVersions(versions, ".");
    }

    /**
     * The version of the earphone's main part, whose hardware and running version the firmware
     * check sends: the first entry of device type 1, else the first entry; null when there is none.
     */
    public static DeviceVersionDTO findMainDeviceVersion(String address, List<DeviceVersionDTO> versions) {
        DeviceVersionDTO first = null;
        if (versions != null) {
            for (DeviceVersionDTO version : versions) {
                if (version == null) {
                    continue;
                }
                if (version.getDeviceType() == 1) {
                    return version;
                }
                if (first == null) {
                    first = version;
                }
            }
        }
        if (first == null) {
            LogUtil2.w("EarphoneUtils", "findMainDeviceVersion, no version for " + LogUtil2.maskAddress(address));
        }
        return first;
    }

    /** The running version of the main part (findMainDeviceVersion); null when there is none. */
    public static String getSoftwareVersion(String address, List<DeviceVersionDTO> versions) {
        DeviceVersionDTO main = findMainDeviceVersion(address, versions);
        return main != null ? main.getRunning() : null;
    }

    /** The software version the device runs, as the firmware check compares it: getSoftwareVersion. */
    public static String getDeviceSoftwareVersion(String address, List<DeviceVersionDTO> versions) {
        return getSoftwareVersion(address, versions);
    }

    /** A single version number as shown plainly: the version itself, "" for none. */
    public static String formatVersion(String version) {
        return version == null ? "" : version;
    }

    /**
     * The mode type of the noise reduction mode the device reports by its protocol index, looked
     * up in the modes (and their child modes); -1 when no mode has that index.
     */
    /**
     * The version under which the function resources of a product colour are downloaded: like the
     * control and popup resources ("control_<productId>_<colorId>"), the colour id.
     */
    public static int computeFunctionId(int colorId, String productId) {
        return colorId;
    }

    public static int getNoiseModeIndex(int protocolIndex, List<WhitelistConfigDTO.NoiseReductionMode> modes) {
        if (modes != null) {
            for (WhitelistConfigDTO.NoiseReductionMode mode : modes) {
                if (mode.getProtocolIndex() == protocolIndex) {
                    return mode.getModeType();
                }
                int child = getNoiseModeIndex(protocolIndex, mode.getChildrenMode());
                if (child != -1) {
                    return child;
                }
            }
        }
        return -1;
    }

    /** The protocol index the device knows a mode type by; -1 when no mode has that type. */
    public static int findNoiseModeIndex(int modeType, List<WhitelistConfigDTO.NoiseReductionMode> modes) {
        if (modes != null) {
            for (WhitelistConfigDTO.NoiseReductionMode mode : modes) {
                if (mode.getModeType() == modeType) {
                    return mode.getProtocolIndex();
                }
                int child = findNoiseModeIndex(modeType, mode.getChildrenMode());
                if (child != -1) {
                    return child;
                }
            }
        }
        return -1;
    }
    /** The position in modes of the mode the device reports by its protocol index; -1 when none has it. */
    public static int findModeIndex(int protocolIndex, List<WhitelistConfigDTO.NoiseReductionMode> modes) {
        if (modes != null) {
            for (int i = 0; i < modes.size(); i++) {
                WhitelistConfigDTO.NoiseReductionMode mode = modes.get(i);
                if (mode != null && mode.getProtocolIndex() == protocolIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The modes the earphone offers: a mode that the ear device decides is kept only when info
     * lists its protocol index; other modes are always kept.
     */
    public static List<WhitelistConfigDTO.NoiseReductionMode> getSupportedNoiseReductionModes(
            NoiseReductionInfoDTO info, List<WhitelistConfigDTO.NoiseReductionMode> modes) {
        List<WhitelistConfigDTO.NoiseReductionMode> supported = new ArrayList<>();
        if (modes != null) {
            for (WhitelistConfigDTO.NoiseReductionMode mode : modes) {
                if (mode != null && (!mode.getDecideByEarDevice()
                        || (info != null && info.isSupportNoiseReductionModeValue(mode.getProtocolIndex())))) {
                    supported.add(mode);
                }
            }
        }
        return supported;
    }

    /** The status the earphone reports for one feature switch type; -1 when it reports none. */
    public static int getFeatureSwitchStatus(int featureType, List<FeatureSwitchInfo> switches) {
        if (switches != null) {
            for (FeatureSwitchInfo info : switches) {
                if (info != null && info.getFeatureType() == featureType) {
                    return info.getStatus();
                }
            }
        }
        return -1;
    }

    /** A command response as the address status that a pending request completes with. */
    public static EarphoneAddressStatus toAddressStatus(SetCommandStateInfo info) {
        return new EarphoneAddressStatus(info.getAddress(), info.getSetStatus());
    }
}
