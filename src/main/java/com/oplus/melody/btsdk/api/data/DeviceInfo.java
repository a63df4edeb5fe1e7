/*
 * Keeps the app's record of one headset as a mutable set of fields that callers fill through the
 * setters and read back through the getters, and no setter checks one value against another. Three
 * setters also stamp SystemClock.elapsedRealtimeNanos, so callers can tell how recent the connect
 * state, the battery levels and the wearing state are. Two checks, isConnected and
 * isLeAudioProfileConnected, fold several profile states into one answer and count only the value
 * 2 as connected. To cross processes the whole record becomes one Gson JSON string, which
 * writeToParcel writes and CREATOR reads back.
 */
package com.oplus.melody.btsdk.api.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.gson.Gson;
import app.sections.UpgradeInfo;
import com.oplus.melody.common.data.BaseDataObject;
import com.oplus.melody.common.util.LogUtil2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app knows about one headset: its address and product, the state of each Bluetooth
 * profile connection, and the battery, wearing, version and feature data the headset reported.
 */
public class DeviceInfo extends BaseDataObject implements Parcelable {
    /**
     * One Gson instance serves both writeToParcel and CREATOR. Gson keeps no per-call state, so a
     * single static instance can be used from any thread.
     */
    private static final Gson GSON = new Gson();

    /** Crosses processes as its JSON text; the Bluetooth object stays behind, as in all the app's JSON. */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote. Gson calls the no-argument
            // constructor and then fills each non-transient field from the JSON, so the copy has
            // every reported value but a null device, and any field missing from the text keeps
            // its default.
            return GSON.fromJson(source.readString(), DeviceInfo.class);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Transient, so Gson neither writes nor reads it. A copy made from a parcel has device null
     * and only deviceAddress to identify the headset.
     */
    private transient BluetoothDevice device;
    private String deviceAddress;
    private String deviceName;
    private String accountKey;
    private String boxSn;
    private int productId;
    private int colorId;
    private int type;
    private int productType;
    private int codecType;
    private int gameMode;
    private int headMotionType;
    private int headsetSpatialType;
    private int aISummaryType;
    private int aITranslationAppStatus;
    private int zenModeSwitchStatus;
    private int tapLevelDefaultValue;
    private int tapLevelSettingValue;
    private int spineCalibrationState;
    private int spineCalibrationResult;
    private int spineRangeDetection;
    private int fullDialogRecoveryTime;
    private int mTU;
    private int upgradeMTU;
    /**
     * These profile states are kept as raw ints, and only 2 counts as connected anywhere in this
     * class. isConnected reads this field, deviceHeadsetConnectState and deviceConnectState, and
     * isLeAudioProfileConnected reads deviceLeAudioConnectState. The other states below are read
     * by no method here beyond their getters.
     */
    private int deviceA2dpConnectState;
    private int deviceHeadsetConnectState;
    private int deviceAclConnectState;
    private int deviceBondState;
    private int deviceLeAudioConnectState;
    private int deviceBinauralRecordConnectState;
    private int connectErrorState;
    /**
     * Null until set. The setter keeps the caller's map itself rather than a copy, so later
     * changes to that map show through the getter.
     */
    private Map<String, Long> leAudioConnectionTimeMap;
    /**
     * Created with each object and never reassigned by this class, so a freshly built record never
     * returns null from its getter. ConcurrentHashMap lets threads put states without outside
     * locking, but it rejects null keys, so setDeviceLeAudioConnectState(null, state) throws
     * NullPointerException.
     */
    private final Map<String, Integer> deviceLeAudioConnectStateMap = new ConcurrentHashMap<>();
    /**
     * Change it only through setDeviceConnectState or create, so that connectedChangedNanos moves
     * with it. Gson writes the field directly when it rebuilds a copy.
     */
    private int deviceConnectState;
    /**
     * Time since boot, in nanoseconds, of the last real change of deviceConnectState; it stays 0
     * until the state first moves off its initial 0. It crosses processes as a plain number and
     * can only be compared with other readings of the same clock on the same device.
     */
    private long connectedChangedNanos;
    private List<BatteryInfo> batteryInfo;
    private long batteryInfoNanos;
    private List<StatusInfo> statusInfo;
    private long statusInfoTimeNanos;
    private boolean a2dpActive;
    private boolean headsetActive;
    private boolean leAudioActive;
    private boolean initCmdCompleted;
    private boolean leBrSwitch;
    private boolean supportBindAccount;
    private boolean supportSpp;
    private boolean supportCustomEq;
    private boolean supportMultiDeviceConnect;
    private boolean supportRelated;
    private boolean supportSmartBluetooth;
    private boolean supportTriangle;
    /**
     * This and the other list fields stay null until set. Each setter stores the given list and
     * each getter returns that same list, not a copy, so a caller that edits a returned list edits
     * this record.
     */
    private List<Integer> capability;
    private List<Integer> earTone;
    private List<Integer> codecList;
    /**
     * Declared as Object, so Gson writes it using the runtime class of the value but reads it back
     * as generic JSON shapes: maps, lists, strings, booleans, and numbers as Double. A copy from a
     * parcel therefore does not hold the original class.
     */
    private Object volumeValueInfo;
    private List<EqInfo> eqInfoList;
    private List<FeatureSwitchInfo> featureSwitchInfo;
    private List<CompactnessDetectionInfo> compactnessDetectionInfo;
    private List<UpgradeInfo> upgradeInfo;
    private List<VersionInfo> versionInfo;
    private GameSoundInfo gameSoundInfo;
    private CurrentNoiseModeInfo currentNoiseModeInfo;
    private IntelligentNoiseModeInfo intelligentNoiseModeInfo;
    private List<KeyFunctionInfo> keyFunctionInfo;
    private NoiseReductionInfo noiseReductionInfo;
    /**
     * Three more slots of the same type as noiseReductionInfo. Each has its own accessor pair, and
     * none is derived from or falls back on another.
     */
    private NoiseReductionInfo switchNoiseReductionInfo;
    private NoiseReductionInfo switchLeftEarNoiseReductionInfo;
    private NoiseReductionInfo switchRightEarNoiseReductionInfo;
    private EqualizerModeInfo equalizerModeInfo;
    private TriangleInfo triangleInfo;
    private app.equalizer.BassValue bassEngineValue;
    private List<com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO> earRestoreDataInfoList;

    /**
     * Leaves every int and long at 0, every boolean false and every reference null except the LE
     * Audio state map. Gson uses this constructor when it rebuilds a record from a parcel.
     */
    public DeviceInfo() {
    }

    /** The bass engine range and level the earphone reported; null until it reports one. */
    public app.equalizer.BassValue getBassEngineValue() {
        return bassEngineValue;
    }

    public void setBassEngineValue(app.equalizer.BassValue bassEngineValue) {
        this.bassEngineValue = bassEngineValue;
    }

    /** The hearing restore data of each ear that the earphone reported; null until it reports. */
    public List<com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO> getEarRestoreDataInfoList() {
        return earRestoreDataInfoList;
    }

    public void setEarRestoreDataInfoList(List<com.oplus.melody.model.repository.hearingenhance.EarRestoreDataDTO> list) {
        this.earRestoreDataInfoList = list;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The device lives only in this process, so a record rebuilt from a parcel has none until this
     * is called again.
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * The one headset identifier that survives a parcel round trip, since device does not; create
     * sets it before anything else.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    /**
     * Written into the parcel's JSON like every other non-transient field, though toString leaves
     * it out of logs.
     */
    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getBoxSn() {
        return boxSn;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getCodecType() {
        return codecType;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public int getHeadMotionType() {
        return headMotionType;
    }

    public void setHeadMotionType(int headMotionType) {
        this.headMotionType = headMotionType;
    }

    public int getHeadsetSpatialType() {
        return headsetSpatialType;
    }

    public void setHeadsetSpatialType(int headsetSpatialType) {
        this.headsetSpatialType = headsetSpatialType;
    }

    public int getAISummaryType() {
        return aISummaryType;
    }

    public void setAISummaryType(int aISummaryType) {
        this.aISummaryType = aISummaryType;
    }

    public int getAITranslationAppStatus() {
        return aITranslationAppStatus;
    }

    public void setAITranslationAppStatus(int aITranslationAppStatus) {
        this.aITranslationAppStatus = aITranslationAppStatus;
    }

    public int getZenModeSwitchStatus() {
        return zenModeSwitchStatus;
    }

    public void setZenModeSwitchStatus(int zenModeSwitchStatus) {
        this.zenModeSwitchStatus = zenModeSwitchStatus;
    }

    public int getTapLevelDefaultValue() {
        return tapLevelDefaultValue;
    }

    public void setTapLevelDefaultValue(int tapLevelDefaultValue) {
        this.tapLevelDefaultValue = tapLevelDefaultValue;
    }

    public int getTapLevelSettingValue() {
        return tapLevelSettingValue;
    }

    public void setTapLevelSettingValue(int tapLevelSettingValue) {
        this.tapLevelSettingValue = tapLevelSettingValue;
    }

    public int getSpineCalibrationState() {
        return spineCalibrationState;
    }

    public void setSpineCalibrationState(int spineCalibrationState) {
        this.spineCalibrationState = spineCalibrationState;
    }

    public int getSpineCalibrationResult() {
        return spineCalibrationResult;
    }

    public void setSpineCalibrationResult(int spineCalibrationResult) {
        this.spineCalibrationResult = spineCalibrationResult;
    }

    public int getSpineRangeDetection() {
        return spineRangeDetection;
    }

    public void setSpineRangeDetection(int spineRangeDetection) {
        this.spineRangeDetection = spineRangeDetection;
    }

    public int getFullDialogRecoveryTime() {
        return fullDialogRecoveryTime;
    }

    public void setFullDialogRecoveryTime(int fullDialogRecoveryTime) {
        this.fullDialogRecoveryTime = fullDialogRecoveryTime;
    }

    public int getMTU() {
        return mTU;
    }

    public void setMTU(int mTU) {
        this.mTU = mTU;
    }

    public int getUpgradeMTU() {
        return upgradeMTU;
    }

    public void setUpgradeMTU(int upgradeMTU) {
        this.upgradeMTU = upgradeMTU;
    }

    public int getDeviceA2dpConnectState() {
        return deviceA2dpConnectState;
    }

    /**
     * A value of 2 here is enough on its own to make isConnected true, even while
     * deviceConnectState is 0.
     */
    public void setDeviceA2dpConnectState(int deviceA2dpConnectState) {
        this.deviceA2dpConnectState = deviceA2dpConnectState;
    }

    public int getDeviceHeadsetConnectState() {
        return deviceHeadsetConnectState;
    }

    /**
     * As with A2DP, a value of 2 here is enough on its own to make isConnected true.
     */
    public void setDeviceHeadsetConnectState(int deviceHeadsetConnectState) {
        this.deviceHeadsetConnectState = deviceHeadsetConnectState;
    }

    public int getDeviceAclConnectState() {
        return deviceAclConnectState;
    }

    /**
     * Not read by isConnected: deviceAclConnectState 2 with deviceConnectState, A2DP and headset
     * states all at 0 still gives false.
     */
    public void setDeviceAclConnectState(int deviceAclConnectState) {
        this.deviceAclConnectState = deviceAclConnectState;
    }

    public int getDeviceBondState() {
        return deviceBondState;
    }

    public void setDeviceBondState(int deviceBondState) {
        this.deviceBondState = deviceBondState;
    }

    public int getDeviceLeAudioConnectState() {
        return deviceLeAudioConnectState;
    }

    /**
     * A value of 2 here makes isLeAudioProfileConnected true, whatever the per-address map holds.
     */
    public void setDeviceLeAudioConnectState(int deviceLeAudioConnectState) {
        this.deviceLeAudioConnectState = deviceLeAudioConnectState;
    }

    public int getDeviceBinauralRecordConnectState() {
        return deviceBinauralRecordConnectState;
    }

    public void setDeviceBinauralRecordConnectState(int deviceBinauralRecordConnectState) {
        this.deviceBinauralRecordConnectState = deviceBinauralRecordConnectState;
    }

    public int getConnectErrorState() {
        return connectErrorState;
    }

    public void setConnectErrorState(int connectErrorState) {
        this.connectErrorState = connectErrorState;
    }

    public Map<String, Long> getLeAudioConnectionTimeMap() {
        return leAudioConnectionTimeMap;
    }

    public void setLeAudioConnectionTimeMap(Map<String, Long> leAudioConnectionTimeMap) {
        this.leAudioConnectionTimeMap = leAudioConnectionTimeMap;
    }

    public boolean isA2dpActive() {
        return a2dpActive;
    }

    public void setA2dpActive(boolean a2dpActive) {
        this.a2dpActive = a2dpActive;
    }

    public boolean isHeadsetActive() {
        return headsetActive;
    }

    public void setHeadsetActive(boolean headsetActive) {
        this.headsetActive = headsetActive;
    }

    public boolean isLeAudioActive() {
        return leAudioActive;
    }

    public void setLeAudioActive(boolean leAudioActive) {
        this.leAudioActive = leAudioActive;
    }

    public boolean isInitCmdCompleted() {
        return initCmdCompleted;
    }

    public void setInitCmdCompleted(boolean initCmdCompleted) {
        this.initCmdCompleted = initCmdCompleted;
    }

    public boolean isLeBrSwitch() {
        return leBrSwitch;
    }

    public void setLeBrSwitch(boolean leBrSwitch) {
        this.leBrSwitch = leBrSwitch;
    }

    public boolean isSupportBindAccount() {
        return supportBindAccount;
    }

    public void setSupportBindAccount(boolean supportBindAccount) {
        this.supportBindAccount = supportBindAccount;
    }

    public boolean isSupportSpp() {
        return supportSpp;
    }

    public void setSupportSpp(boolean supportSpp) {
        this.supportSpp = supportSpp;
    }

    public boolean getSupportCustomEq() {
        return supportCustomEq;
    }

    public void setSupportCustomEq(boolean supportCustomEq) {
        this.supportCustomEq = supportCustomEq;
    }

    public boolean getSupportMultiDeviceConnect() {
        return supportMultiDeviceConnect;
    }

    public void setSupportMultiDeviceConnect(boolean supportMultiDeviceConnect) {
        this.supportMultiDeviceConnect = supportMultiDeviceConnect;
    }

    public boolean getSupportRelated() {
        return supportRelated;
    }

    public void setSupportRelated(boolean supportRelated) {
        this.supportRelated = supportRelated;
    }

    public boolean getSupportSmartBluetooth() {
        return supportSmartBluetooth;
    }

    public void setSupportSmartBluetooth(boolean supportSmartBluetooth) {
        this.supportSmartBluetooth = supportSmartBluetooth;
    }

    public boolean getSupportTriangle() {
        return supportTriangle;
    }

    public void setSupportTriangle(boolean supportTriangle) {
        this.supportTriangle = supportTriangle;
    }

    public List<Integer> getCapability() {
        return capability;
    }

    public void setCapability(List<Integer> capability) {
        this.capability = capability;
    }

    public List<Integer> getEarTone() {
        return earTone;
    }

    /** The codecs the headset supports, as it reported them. */
    public List<Integer> getCodecList() {
        return codecList;
    }

    public void setCodecList(List<Integer> codecList) {
        this.codecList = codecList;
    }

    /** The volume values the headset reported, as they came. */
    public Object getVolumeValueInfo() {
        return volumeValueInfo;
    }

    public void setEarTone(List<Integer> earTone) {
        this.earTone = earTone;
    }

    public List<EqInfo> getEqInfoList() {
        return eqInfoList;
    }

    public void setEqInfoList(List<EqInfo> eqInfoList) {
        this.eqInfoList = eqInfoList;
    }

    public List<FeatureSwitchInfo> getFeatureSwitchInfo() {
        return featureSwitchInfo;
    }

    public void setFeatureSwitchInfo(List<FeatureSwitchInfo> featureSwitchInfo) {
        this.featureSwitchInfo = featureSwitchInfo;
    }

    public List<CompactnessDetectionInfo> getCompactnessDetectionInfo() {
        return compactnessDetectionInfo;
    }

    public void setCompactnessDetectionInfo(List<CompactnessDetectionInfo> compactnessDetectionInfo) {
        this.compactnessDetectionInfo = compactnessDetectionInfo;
    }

    public List<UpgradeInfo> getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(List<UpgradeInfo> upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    public GameSoundInfo getGameSoundInfo() {
        return gameSoundInfo;
    }

    public void setGameSoundInfo(GameSoundInfo gameSoundInfo) {
        this.gameSoundInfo = gameSoundInfo;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    /** Also records when the state last changed. */
    public void setDeviceConnectState(int deviceConnectState) {
        // Compares before assigning; if the two steps were swapped, the test would always be false
        // and the stamp would never move. Example: 0 then 2 stamps the time, a second call with 2
        // keeps that stamp, and 2 then 0 stamps again. Gson fills the field directly, so a record
        // rebuilt from a parcel keeps the sender's stamp.
        if (this.deviceConnectState != deviceConnectState) {
            connectedChangedNanos = SystemClock.elapsedRealtimeNanos();
        }
        this.deviceConnectState = deviceConnectState;
    }

    public long getConnectedChangedNanos() {
        return connectedChangedNanos;
    }

    /** True when the headset is connected (state 2): its link, its A2DP or its headset profile. */
    public boolean isConnected() {
        // Example: deviceConnectState 0, A2DP 2 and headset 0 give true through the A2DP term,
        // while 1, 1 and 1 give false, since only the exact value 2 counts. LE Audio is not part
        // of this check; isLeAudioProfileConnected covers it.
        return deviceConnectState == 2 || deviceA2dpConnectState == 2 || deviceHeadsetConnectState == 2;
    }

    public List<BatteryInfo> getBatteryInfo() {
        return batteryInfo;
    }

    /** Also records when the levels arrived. */
    public void setBatteryInfo(List<BatteryInfo> batteryInfo) {
        this.batteryInfo = batteryInfo;
        // Stamps on every call, even one passing null or a list equal to the old one, so
        // batteryInfoNanos marks the last report rather than the last change. A Gson copy keeps
        // the sender's stamp instead.
        batteryInfoNanos = SystemClock.elapsedRealtimeNanos();
    }

    public long getBatteryInfoNanos() {
        return batteryInfoNanos;
    }

    public List<StatusInfo> getStatusInfo() {
        return statusInfo;
    }

    /** Also records when the wearing state arrived. */
    public void setStatusInfo(List<StatusInfo> statusInfo) {
        this.statusInfo = statusInfo;
        // Stamps on every call in the same way as setBatteryInfo, so statusInfoTimeNanos marks the
        // last report of the wearing state, not its last change.
        statusInfoTimeNanos = SystemClock.elapsedRealtimeNanos();
    }

    public long getStatusInfoTimeNanos() {
        return statusInfoTimeNanos;
    }

    /** The LE Audio connection state of each LE Audio address of this headset. */
    public Map<String, Integer> getDeviceLeAudioConnectStateMap() {
        // Returns the live map, not a copy, so a caller's put or remove changes what
        // isLeAudioProfileConnected sees.
        return deviceLeAudioConnectStateMap;
    }

    public void setDeviceLeAudioConnectState(String address, int state) {
        // A second call for the same address replaces the earlier state. The map keeps one entry
        // per address, and nothing in this class removes entries.
        deviceLeAudioConnectStateMap.put(address, state);
    }

    /** True when LE Audio is connected (state 2) on the headset or on any of its LE Audio addresses. */
    public boolean isLeAudioProfileConnected() {
        // Example: deviceLeAudioConnectState 0 and the map {A=0, B=2} give true through B, while
        // state 0 with an empty map gives false. containsValue boxes 2 to an Integer and compares
        // with equals, so stored values of 2 match. The scan walks every entry, so its cost grows
        // with the number of addresses.
        return deviceLeAudioConnectState == 2 || deviceLeAudioConnectStateMap.containsValue(2);
    }

    /** The log text for a color found for info. */
    /** A device record for an address, connected (state 2) or not (state 0). */
    public static DeviceInfo create(String address, boolean connected) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceAddress(address);
        // Going through the setter means create(address, true) stamps connectedChangedNanos.
        // create(address, false) writes 0 over the initial 0 and leaves the stamp at 0.
        info.setDeviceConnectState(connected ? 2 : 0);
        return info;
    }

    public static String colorLog(int color, DeviceInfo info) {
        // Masks the name and address through LogUtil2 before they reach a log line. The color
        // comes from the argument, not from info's colorId, and a null info throws
        // NullPointerException on the first getter.
        return "fillDeviceInfoColor name = " + LogUtil2.maskName(info.getDeviceName()) + " , addr = "
                + LogUtil2.maskAddress(info.getDeviceAddress()) + " , color = " + color;
    }

    public CurrentNoiseModeInfo getCurrentNoiseModeInfo() {
        return currentNoiseModeInfo;
    }

    public void setCurrentNoiseModeInfo(CurrentNoiseModeInfo currentNoiseModeInfo) {
        this.currentNoiseModeInfo = currentNoiseModeInfo;
    }

    public IntelligentNoiseModeInfo getIntelligentNoiseModeInfo() {
        return intelligentNoiseModeInfo;
    }

    public void setIntelligentNoiseModeInfo(IntelligentNoiseModeInfo intelligentNoiseModeInfo) {
        this.intelligentNoiseModeInfo = intelligentNoiseModeInfo;
    }

    public List<KeyFunctionInfo> getKeyFunctionInfo() {
        return keyFunctionInfo;
    }

    public void setKeyFunctionInfo(List<KeyFunctionInfo> keyFunctionInfo) {
        this.keyFunctionInfo = keyFunctionInfo;
    }

    public NoiseReductionInfo getNoiseReductionInfo() {
        return noiseReductionInfo;
    }

    public void setNoiseReductionInfo(NoiseReductionInfo noiseReductionInfo) {
        this.noiseReductionInfo = noiseReductionInfo;
    }

    public NoiseReductionInfo getSwitchNoiseReductionInfo() {
        return switchNoiseReductionInfo;
    }

    public void setSwitchNoiseReductionInfo(NoiseReductionInfo switchNoiseReductionInfo) {
        this.switchNoiseReductionInfo = switchNoiseReductionInfo;
    }

    public NoiseReductionInfo getSwitchLeftEarNoiseReductionInfo() {
        return switchLeftEarNoiseReductionInfo;
    }

    public void setSwitchLeftEarNoiseReductionInfo(NoiseReductionInfo switchLeftEarNoiseReductionInfo) {
        this.switchLeftEarNoiseReductionInfo = switchLeftEarNoiseReductionInfo;
    }

    public NoiseReductionInfo getSwitchRightEarNoiseReductionInfo() {
        return switchRightEarNoiseReductionInfo;
    }

    public void setSwitchRightEarNoiseReductionInfo(NoiseReductionInfo switchRightEarNoiseReductionInfo) {
        this.switchRightEarNoiseReductionInfo = switchRightEarNoiseReductionInfo;
    }

    public EqualizerModeInfo getEqualizerModeInfo() {
        return equalizerModeInfo;
    }

    public void setEqualizerModeInfo(EqualizerModeInfo equalizerModeInfo) {
        this.equalizerModeInfo = equalizerModeInfo;
    }

    public TriangleInfo getTriangleInfo() {
        return triangleInfo;
    }

    public void setTriangleInfo(TriangleInfo triangleInfo) {
        this.triangleInfo = triangleInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole record as one JSON string and ignores flags. createFromParcel reads
        // exactly one string back, so anything else written here would have to be read there in
        // the same order. The transient device field is left out.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public String toString() {
        // Masks address and name through LogUtil2 and prints only a few identifying fields, so
        // accountKey, boxSn and the reported data stay out of logs that use toString.
        return "DeviceInfo{addr=" + LogUtil2.maskAddress(deviceAddress) + ", name=" + LogUtil2.maskName(deviceName)
                + ", productId=" + productId + ", colorId=" + colorId + ", connectState=" + deviceConnectState + '}';
    }
}
