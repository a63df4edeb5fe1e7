/*
 * Keeps one earphone's state in private fields, each with a getter that returns the field
 * unchanged and a setter that stores its argument as given, with no validation, copying or
 * cross-field check. The constructor fills only the address. Every other field starts at its
 * declared value: -1 for the two noise reduction indexes, a fresh BatteryStatus for the three
 * battery fields, and the Java default elsewhere. No method reads one field to change another, so
 * setters may run in any order. Lists, maps and DTOs handed in are kept by reference, so changes a
 * caller makes through its own reference show up here.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.data.BtEventData;

import java.util.List;
import java.util.Map;

/**
 * The state that EarphoneRepository holds for one earphone address (in earphoneStates): the link
 * state of each profile, what the device reported (versions, ear status, batteries, noise
 * reduction, key functions) and the value of each feature switch. The consumers of device reports
 * write it; connection states start at 3 (disconnected), switches at 0 (unknown).
 */
public class TalbeRix extends BtEventData {
    /**
     * The only field the constructor fills; setAddress can replace it later, and nothing here ties
     * it to any other field.
     */
    private String mAddress;
    /**
     * Kept apart from the per-profile states that follow; no method derives it from them, so a
     * writer who wants them to agree has to update both.
     */
    private int mConnectionState = 3;
    private int mAclConnectionState = 3;
    private int mHeadsetConnectionState = 3;
    private int mA2dpConnectionState = 3;
    private int mSppOverGattConnectionState = 3;
    /**
     * Null until a map is stored; the map is kept by reference, so a caller holding it can change
     * its entries without going through this class.
     */
    private Map<String, Integer> mLeAudioConnectionStateMap;
    /**
     * Set separately from the state map; nothing here keeps the two maps' keys in step, and either
     * may be null while the other is not.
     */
    private Map<String, Long> mLeAudioConnectionTimeMap;
    /**
     * These flags are all false on a new instance, and no setter clears another, so a caller
     * reusing an instance must reset each one explicitly.
     */
    private boolean mConnectedShown;
    private boolean mVersionListReceived;
    private boolean mInitCmdCompleted;
    private boolean mCapabilityReady;
    /**
     * Null until set, which differs from an empty list, so readers have to handle both; storing it
     * does not touch mCapabilityReady.
     */
    private List<Integer> mCapability;
    private boolean mDeviceBonded;
    private int mPairingState;
    private boolean mSupportMultiDeviceConnect;
    private boolean mSupportBindAccount;
    private boolean mSupportSmartBluetooth;
    private boolean mSupportCustomEq;
    private String mAccountKey;
    private String mBoxSn;
    /**
     * Codec list and codec type are independent fields: setting a type does not check that it
     * appears in the list.
     */
    private List<Integer> mCodecList;
    private int mCodecType;
    private int mHeadsetActive;
    private int mA2dpActive;
    private int mLeActive;
    /**
     * Ear status and its receive time are separate fields; setEarStatus leaves the time as it was,
     * so a writer sets both.
     */
    private EarStatusDTO mEarStatus;
    private long mEarStatusReceivedNanos;
    private List<EarToneDTO> mEarTones;
    private List<DeviceVersionDTO> mDeviceVersionList;
    private List<DeviceVersionDTO> mHeadsetVersionList;
    private List<KeyFunctionInfoDTO> mKeyFunctionInfoList;
    /**
     * Typed as Object, so the getter hands back whatever was stored (null at first) and the reader
     * must know the stored type before casting.
     */
    private Object mVolumeValueInfo;
    /**
     * Each battery field starts as its own BatteryStatus, so a new instance never returns null
     * here; a setter given null would break that.
     */
    private BatteryStatus mLeftBatteryStatus = new BatteryStatus();
    private BatteryStatus mRightBatteryStatus = new BatteryStatus();
    private BatteryStatus mHeadsetLeftBatteryStatus = new BatteryStatus();
    /**
     * Starts at -1, not the int default 0, so code reading it before any write gets -1.
     */
    private int mNoiseReductionModeIndex = -1;
    private int mIntelligentNoiseReductionModeIndex = -1;
    /**
     * Both-ear and one-ear modes are independent ints starting at 0; writing one leaves the other
     * unchanged.
     */
    private int mBothEarNoiseReduceMode;
    private int mOneEarNoiseReduceMode;
    /**
     * The four noise reduction infos stay null until set. A DTO built from null or empty device
     * data has no mode list, so its isSupportNoiseReductionModeValue returns false for every
     * value, including 0.
     */
    private NoiseReductionInfoDTO mSupportNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchLeftEarNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchRightEarNoiseReductionInfo;
    /**
     * Setting and default values are stored side by side; nothing here falls back to the default
     * when the setting is 0.
     */
    private int mTapLevelSettingValue;
    private int mTapLevelDefaultValue;
    private int mEqType;
    private int mHeadsetSpatialType;
    /**
     * Independent of mHeadMotion at the end of the list; each has its own setter and neither
     * changes the other.
     */
    private int mHeadMotionType;
    /**
     * Calibration state, calibration result and range detection are written separately, so a
     * reader may see a new state alongside an older result.
     */
    private int mSpineCalibrateState;
    private int mSpineCalibrationResult;
    private int mSpineRangeDetection;
    private int mFullDialogRecoveryTime;
    /**
     * Each int from here to the end of the list is written only by its own setter, with no range
     * check, so any int passed in is stored unchanged.
     */
    private int mAiSummaryType;
    private int mAiTranslationAppStatus;
    private int mWearDetectionStatus;
    private int mGameModeStatus;
    private int mVocalEnhanceStatus;
    private int mHearingEnhanceUsageStatus;
    private int mPersonalNoiseStatus;
    private int mClickToTakePhotoStatus;
    private int mZenModeStatus;
    private int mObveToStatus;
    private int mHeadsetSoundRecordStatus;
    private int mVoiceAssistStatus;
    private int mFreeDialogStatus;
    private int mSafeRemindStatus;
    private int mLongPowerModeStatus;
    private int mHiQualityAudioStatus;
    private int mVoiceCommandStatus;
    private int mSpatialSoundStatus;
    private int mVelriVioStatus;
    private int mBassEngineStatus;
    private int mSaveLogStatus;
    private int mGameEqualizerStatus;
    private int mSpineLiveMonitorStatus;
    private int mSpineCervicalStatus;
    private int mSpineExerciseStatus;
    private int mGameSoundStatus;
    private int mGameModeMainStatus;
    private int mAdaptiveVolume;
    private int mSyreNia;
    private int mAlveRix;
    private int mMicControl;
    private int mLongPressVolume;
    private int mSwiftPair;
    private int mHearingOptimizeStatus;
    private int mVoiceIncomingCallControlStatus;
    private int mSleepDetection;
    private int mHeadMotion;

    /**
     * A null address is stored as given; nothing else runs here beyond the field initialisers
     * above.
     */
    public TalbeRix(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String value) {
        mAddress = value;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int value) {
        mConnectionState = value;
    }

    public int getAclConnectionState() {
        return mAclConnectionState;
    }

    public void setAclConnectionState(int value) {
        mAclConnectionState = value;
    }

    public int getHeadsetConnectionState() {
        return mHeadsetConnectionState;
    }

    public void setHeadsetConnectionState(int value) {
        mHeadsetConnectionState = value;
    }

    public int getA2dpConnectionState() {
        return mA2dpConnectionState;
    }

    public void setA2dpConnectionState(int value) {
        mA2dpConnectionState = value;
    }

    public int getSppOverGattConnectionState() {
        return mSppOverGattConnectionState;
    }

    public void setSppOverGattConnectionState(int value) {
        mSppOverGattConnectionState = value;
    }

    public Map<String, Integer> getLeAudioConnectionStateMap() {
        return mLeAudioConnectionStateMap;
    }

    /**
     * Replaces the reference rather than merging entries, so keys missing from the new map are
     * gone, and the time map is left as it was.
     */
    public void setLeAudioConnectionStateMap(Map<String, Integer> value) {
        mLeAudioConnectionStateMap = value;
    }

    public Map<String, Long> getLeAudioConnectionTimeMap() {
        return mLeAudioConnectionTimeMap;
    }

    public void setLeAudioConnectionTimeMap(Map<String, Long> value) {
        mLeAudioConnectionTimeMap = value;
    }

    public boolean isConnectedShown() {
        return mConnectedShown;
    }

    public void setConnectedShown(boolean value) {
        mConnectedShown = value;
    }

    public boolean isVersionListReceived() {
        return mVersionListReceived;
    }

    public void setVersionListReceived(boolean value) {
        mVersionListReceived = value;
    }

    public boolean isInitCmdCompleted() {
        return mInitCmdCompleted;
    }

    public void setInitCmdCompleted(boolean value) {
        mInitCmdCompleted = value;
    }

    public boolean isCapabilityReady() {
        return mCapabilityReady;
    }

    public void setCapabilityReady(boolean value) {
        mCapabilityReady = value;
    }

    public List<Integer> getCapability() {
        return mCapability;
    }

    /**
     * Stores the caller's list itself and leaves mCapabilityReady as it was.
     */
    public void setCapability(List<Integer> value) {
        mCapability = value;
    }

    public boolean isDeviceBonded() {
        return mDeviceBonded;
    }

    public void setDeviceBonded(boolean value) {
        mDeviceBonded = value;
    }

    public int getPairingState() {
        return mPairingState;
    }

    public void setPairingState(int value) {
        mPairingState = value;
    }

    public boolean isSupportMultiDeviceConnect() {
        return mSupportMultiDeviceConnect;
    }

    public void setSupportMultiDeviceConnect(boolean value) {
        mSupportMultiDeviceConnect = value;
    }

    public boolean isSupportBindAccount() {
        return mSupportBindAccount;
    }

    public void setSupportBindAccount(boolean value) {
        mSupportBindAccount = value;
    }

    public boolean isSupportSmartBluetooth() {
        return mSupportSmartBluetooth;
    }

    public void setSupportSmartBluetooth(boolean value) {
        mSupportSmartBluetooth = value;
    }

    public boolean isSupportCustomEq() {
        return mSupportCustomEq;
    }

    public void setSupportCustomEq(boolean value) {
        mSupportCustomEq = value;
    }

    public String getAccountKey() {
        return mAccountKey;
    }

    public void setAccountKey(String value) {
        mAccountKey = value;
    }

    public String getBoxSn() {
        return mBoxSn;
    }

    public void setBoxSn(String value) {
        mBoxSn = value;
    }

    public List<Integer> getCodecList() {
        return mCodecList;
    }

    public void setCodecList(List<Integer> value) {
        mCodecList = value;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public void setCodecType(int value) {
        mCodecType = value;
    }

    public int getHeadsetActive() {
        return mHeadsetActive;
    }

    public void setHeadsetActive(int value) {
        mHeadsetActive = value;
    }

    public int getA2dpActive() {
        return mA2dpActive;
    }

    public void setA2dpActive(int value) {
        mA2dpActive = value;
    }

    public int getLeActive() {
        return mLeActive;
    }

    public void setLeActive(int value) {
        mLeActive = value;
    }

    public EarStatusDTO getEarStatus() {
        return mEarStatus;
    }

    /**
     * Leaves mEarStatusReceivedNanos untouched, so the time still belongs to the previous status
     * until its own setter runs.
     */
    public void setEarStatus(EarStatusDTO value) {
        mEarStatus = value;
    }

    public long getEarStatusReceivedNanos() {
        return mEarStatusReceivedNanos;
    }

    public void setEarStatusReceivedNanos(long value) {
        mEarStatusReceivedNanos = value;
    }

    public List<EarToneDTO> getEarTones() {
        return mEarTones;
    }

    public void setEarTones(List<EarToneDTO> value) {
        mEarTones = value;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return mDeviceVersionList;
    }

    public void setDeviceVersionList(List<DeviceVersionDTO> value) {
        mDeviceVersionList = value;
    }

    public List<DeviceVersionDTO> getHeadsetVersionList() {
        return mHeadsetVersionList;
    }

    public void setHeadsetVersionList(List<DeviceVersionDTO> value) {
        mHeadsetVersionList = value;
    }

    /**
     * Returns the stored list itself, so calling KeyFunctionInfoDTO.setFunction on an element
     * changes what this state reports without any setter here being called.
     */
    public List<KeyFunctionInfoDTO> getKeyFunctionInfoList() {
        return mKeyFunctionInfoList;
    }

    public void setKeyFunctionInfoList(List<KeyFunctionInfoDTO> value) {
        mKeyFunctionInfoList = value;
    }

    public Object getVolumeValueInfo() {
        return mVolumeValueInfo;
    }

    /**
     * Accepts any type, so nothing stops a write of one type from replacing a value of another.
     */
    public void setVolumeValueInfo(Object value) {
        mVolumeValueInfo = value;
    }

    public BatteryStatus getLeftBatteryStatus() {
        return mLeftBatteryStatus;
    }

    /**
     * Replaces the whole object rather than its battery value, so a BatteryStatus taken earlier
     * from getLeftBatteryStatus no longer reflects this instance.
     */
    public void setLeftBatteryStatus(BatteryStatus value) {
        mLeftBatteryStatus = value;
    }

    public BatteryStatus getRightBatteryStatus() {
        return mRightBatteryStatus;
    }

    public void setRightBatteryStatus(BatteryStatus value) {
        mRightBatteryStatus = value;
    }

    public BatteryStatus getHeadsetLeftBatteryStatus() {
        return mHeadsetLeftBatteryStatus;
    }

    public void setHeadsetLeftBatteryStatus(BatteryStatus value) {
        mHeadsetLeftBatteryStatus = value;
    }

    public int getNoiseReductionModeIndex() {
        return mNoiseReductionModeIndex;
    }

    public void setNoiseReductionModeIndex(int value) {
        mNoiseReductionModeIndex = value;
    }

    public int getIntelligentNoiseReductionModeIndex() {
        return mIntelligentNoiseReductionModeIndex;
    }

    public void setIntelligentNoiseReductionModeIndex(int value) {
        mIntelligentNoiseReductionModeIndex = value;
    }

    public int getBothEarNoiseReduceMode() {
        return mBothEarNoiseReduceMode;
    }

    public void setBothEarNoiseReduceMode(int value) {
        mBothEarNoiseReduceMode = value;
    }

    public int getOneEarNoiseReduceMode() {
        return mOneEarNoiseReduceMode;
    }

    public void setOneEarNoiseReduceMode(int value) {
        mOneEarNoiseReduceMode = value;
    }

    /**
     * May return null, or a DTO whose mode list is null; in both cases no mode counts as
     * supported.
     */
    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return mSupportNoiseReductionInfo;
    }

    public void setSupportNoiseReductionInfo(NoiseReductionInfoDTO value) {
        mSupportNoiseReductionInfo = value;
    }

    public NoiseReductionInfoDTO getSwitchNoiseReductionInfo() {
        return mSwitchNoiseReductionInfo;
    }

    public void setSwitchNoiseReductionInfo(NoiseReductionInfoDTO value) {
        // Each of the switch infos has its own setter, so updating the both-ear info leaves the
        // left and right ear infos as they were.
        mSwitchNoiseReductionInfo = value;
    }

    public NoiseReductionInfoDTO getSwitchLeftEarNoiseReductionInfo() {
        return mSwitchLeftEarNoiseReductionInfo;
    }

    public void setSwitchLeftEarNoiseReductionInfo(NoiseReductionInfoDTO value) {
        mSwitchLeftEarNoiseReductionInfo = value;
    }

    public NoiseReductionInfoDTO getSwitchRightEarNoiseReductionInfo() {
        return mSwitchRightEarNoiseReductionInfo;
    }

    public void setSwitchRightEarNoiseReductionInfo(NoiseReductionInfoDTO value) {
        mSwitchRightEarNoiseReductionInfo = value;
    }

    public int getTapLevelSettingValue() {
        return mTapLevelSettingValue;
    }

    public void setTapLevelSettingValue(int value) {
        mTapLevelSettingValue = value;
    }

    public int getTapLevelDefaultValue() {
        return mTapLevelDefaultValue;
    }

    public void setTapLevelDefaultValue(int value) {
        mTapLevelDefaultValue = value;
    }

    public int getEqType() {
        return mEqType;
    }

    public void setEqType(int value) {
        mEqType = value;
    }

    public int getHeadsetSpatialType() {
        return mHeadsetSpatialType;
    }

    public void setHeadsetSpatialType(int value) {
        mHeadsetSpatialType = value;
    }

    public int getHeadMotionType() {
        return mHeadMotionType;
    }

    public void setHeadMotionType(int value) {
        mHeadMotionType = value;
    }

    public int getSpineCalibrateState() {
        return mSpineCalibrateState;
    }

    public void setSpineCalibrateState(int value) {
        mSpineCalibrateState = value;
    }

    public int getSpineCalibrationResult() {
        return mSpineCalibrationResult;
    }

    public void setSpineCalibrationResult(int value) {
        mSpineCalibrationResult = value;
    }

    public int getSpineRangeDetection() {
        return mSpineRangeDetection;
    }

    public void setSpineRangeDetection(int value) {
        mSpineRangeDetection = value;
    }

    public int getFullDialogRecoveryTime() {
        return mFullDialogRecoveryTime;
    }

    public void setFullDialogRecoveryTime(int value) {
        mFullDialogRecoveryTime = value;
    }

    public int getAiSummaryType() {
        return mAiSummaryType;
    }

    public void setAiSummaryType(int value) {
        mAiSummaryType = value;
    }

    public int getAiTranslationAppStatus() {
        return mAiTranslationAppStatus;
    }

    public void setAiTranslationAppStatus(int value) {
        mAiTranslationAppStatus = value;
    }

    public int getWearDetectionStatus() {
        return mWearDetectionStatus;
    }

    public void setWearDetectionStatus(int value) {
        mWearDetectionStatus = value;
    }

    public int getGameModeStatus() {
        return mGameModeStatus;
    }

    public void setGameModeStatus(int value) {
        mGameModeStatus = value;
    }

    public int getVocalEnhanceStatus() {
        return mVocalEnhanceStatus;
    }

    public void setVocalEnhanceStatus(int value) {
        mVocalEnhanceStatus = value;
    }

    public int getHearingEnhanceUsageStatus() {
        return mHearingEnhanceUsageStatus;
    }

    public void setHearingEnhanceUsageStatus(int value) {
        mHearingEnhanceUsageStatus = value;
    }

    public int getPersonalNoiseStatus() {
        return mPersonalNoiseStatus;
    }

    public void setPersonalNoiseStatus(int value) {
        mPersonalNoiseStatus = value;
    }

    public int getClickToTakePhotoStatus() {
        return mClickToTakePhotoStatus;
    }

    public void setClickToTakePhotoStatus(int value) {
        mClickToTakePhotoStatus = value;
    }

    public int getZenModeStatus() {
        return mZenModeStatus;
    }

    public void setZenModeStatus(int value) {
        mZenModeStatus = value;
    }

    public int getObveToStatus() {
        return mObveToStatus;
    }

    public void setObveToStatus(int value) {
        mObveToStatus = value;
    }

    public int getHeadsetSoundRecordStatus() {
        return mHeadsetSoundRecordStatus;
    }

    public void setHeadsetSoundRecordStatus(int value) {
        mHeadsetSoundRecordStatus = value;
    }

    public int getVoiceAssistStatus() {
        return mVoiceAssistStatus;
    }

    public void setVoiceAssistStatus(int value) {
        mVoiceAssistStatus = value;
    }

    public int getFreeDialogStatus() {
        return mFreeDialogStatus;
    }

    public void setFreeDialogStatus(int value) {
        mFreeDialogStatus = value;
    }

    public int getSafeRemindStatus() {
        return mSafeRemindStatus;
    }

    public void setSafeRemindStatus(int value) {
        mSafeRemindStatus = value;
    }

    public int getLongPowerModeStatus() {
        return mLongPowerModeStatus;
    }

    public void setLongPowerModeStatus(int value) {
        mLongPowerModeStatus = value;
    }

    public int getHiQualityAudioStatus() {
        return mHiQualityAudioStatus;
    }

    public void setHiQualityAudioStatus(int value) {
        mHiQualityAudioStatus = value;
    }

    public int getVoiceCommandStatus() {
        return mVoiceCommandStatus;
    }

    public void setVoiceCommandStatus(int value) {
        mVoiceCommandStatus = value;
    }

    public int getSpatialSoundStatus() {
        return mSpatialSoundStatus;
    }

    public void setSpatialSoundStatus(int value) {
        mSpatialSoundStatus = value;
    }

    public int getVelriVioStatus() {
        return mVelriVioStatus;
    }

    public void setVelriVioStatus(int value) {
        mVelriVioStatus = value;
    }

    public int getBassEngineStatus() {
        return mBassEngineStatus;
    }

    public void setBassEngineStatus(int value) {
        mBassEngineStatus = value;
    }

    public int getSaveLogStatus() {
        return mSaveLogStatus;
    }

    public void setSaveLogStatus(int value) {
        mSaveLogStatus = value;
    }

    public int getGameEqualizerStatus() {
        return mGameEqualizerStatus;
    }

    public void setGameEqualizerStatus(int value) {
        mGameEqualizerStatus = value;
    }

    public int getSpineLiveMonitorStatus() {
        return mSpineLiveMonitorStatus;
    }

    public void setSpineLiveMonitorStatus(int value) {
        mSpineLiveMonitorStatus = value;
    }

    public int getSpineCervicalStatus() {
        return mSpineCervicalStatus;
    }

    public void setSpineCervicalStatus(int value) {
        mSpineCervicalStatus = value;
    }

    public int getSpineExerciseStatus() {
        return mSpineExerciseStatus;
    }

    public void setSpineExerciseStatus(int value) {
        mSpineExerciseStatus = value;
    }

    public int getGameSoundStatus() {
        return mGameSoundStatus;
    }

    public void setGameSoundStatus(int value) {
        mGameSoundStatus = value;
    }

    public int getGameModeMainStatus() {
        return mGameModeMainStatus;
    }

    public void setGameModeMainStatus(int value) {
        mGameModeMainStatus = value;
    }

    public int getAdaptiveVolume() {
        return mAdaptiveVolume;
    }

    public void setAdaptiveVolume(int value) {
        mAdaptiveVolume = value;
    }

    public int getSyreNia() {
        return mSyreNia;
    }

    public void setSyreNia(int value) {
        mSyreNia = value;
    }

    public int getAlveRix() {
        return mAlveRix;
    }

    public void setAlveRix(int value) {
        mAlveRix = value;
    }

    public int getMicControl() {
        return mMicControl;
    }

    public void setMicControl(int value) {
        mMicControl = value;
    }

    public int getLongPressVolume() {
        return mLongPressVolume;
    }

    public void setLongPressVolume(int value) {
        mLongPressVolume = value;
    }

    public int getSwiftPair() {
        return mSwiftPair;
    }

    public void setSwiftPair(int value) {
        mSwiftPair = value;
    }

    public int getHearingOptimizeStatus() {
        return mHearingOptimizeStatus;
    }

    public void setHearingOptimizeStatus(int value) {
        mHearingOptimizeStatus = value;
    }

    public int getVoiceIncomingCallControlStatus() {
        return mVoiceIncomingCallControlStatus;
    }

    public void setVoiceIncomingCallControlStatus(int value) {
        mVoiceIncomingCallControlStatus = value;
    }

    public int getSleepDetection() {
        return mSleepDetection;
    }

    public void setSleepDetection(int value) {
        mSleepDetection = value;
    }

    public int getHeadMotion() {
        return mHeadMotion;
    }

    /**
     * Touches only mHeadMotion; the value stored through setHeadMotionType stays as it was.
     */
    public void setHeadMotion(int value) {
        mHeadMotion = value;
    }

    /** One side's battery as the device reported it; -1 until it reports. */
    public static class BatteryStatus extends BtEventData {
        /**
         * No range check on writes; -1 is the only value this class itself assigns.
         */
        private int mBattery = -1;

        public int getBattery() {
            return mBattery;
        }

        /**
         * Writing -1 makes the side look unreported again, because no other field records whether
         * a report arrived.
         */
        public void setBattery(int battery) {
            mBattery = battery;
        }
    }
}
