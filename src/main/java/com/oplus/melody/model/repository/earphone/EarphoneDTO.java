/*
 * Holds the state of one earphone as a mutable bean and rebuilds it from the repository's state
 * objects. fromState takes the previous value for the same earphone, copies it field by field
 * through copyWithAccountKey, keeps its name, colour and product id, and then overwrites the
 * connection, capability and switch values from the state. Batteries come last. They are read from
 * the device info the Bluetooth SDK keeps for the address and from values the preferences helper
 * stores per address and part type. Instances cross processes as a single JSON string in a Parcel.
 * Copies share lists and nested objects with their source, so changing one in place changes every
 * holder.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import java.util.List;
import java.util.Map;

/** State of one earphone as the repository reports it: identity, connection states, capabilities and feature switch values. */
public class EarphoneDTO implements android.os.Parcelable {
    /**
     * No setter: fromState sets it from the state's address. It is the key for the device info
     * lookups, the stored headset battery values and the phone spatial type query.
     */
    private String mMacAddress;
    /**
     * Kept across fromState calls. fromState fills it, together with the colour id, only while it
     * is null, so the first non-null name stays.
     */
    private String mName;
    /**
     * Filled by fromState from the device info only while null, and only when that info has a
     * non-zero product id. Once set, it is carried over unchanged by every later copy.
     */
    private String mProductId;
    private String mProductType;
    private int mColorId;
    private int mConnectionState;
    /**
     * Starts at 3 rather than 0, so a new object that never saw a state reports 3. Both
     * copyWithAccountKey and fromState assign it explicitly.
     */
    private int mSppOverGattConnectionState = 3;
    private int mHeadsetConnectionState;
    private int mAclConnectionState;
    /**
     * Recomputed on every fromState from the whitelist entry matched by product id and name; it is
     * false when nothing matches.
     */
    private boolean mSupportSpp;
    private boolean mActive;
    private boolean mCapabilityReady;
    private boolean mDeviceBonded;
    private boolean mInitCmdCompleted;
    /**
     * fromState replaces this with the state's account key, so the key of the previous value does
     * not survive a rebuild.
     */
    private String mAccountKey;
    private boolean mSupportBindAccount;
    private boolean mSupportSmartBluetooth;
    private boolean mSupportMultiDeviceConnect;
    /**
     * Lists here and below are taken as-is from the state by fromState and shared by reference
     * with every copy made later.
     */
    private List<Integer> mEarCapability;
    private List<Integer> mCodecList;
    private int mCodecType;
    private EarStatusDTO mEarStatus;
    private List<EarToneDTO> mEarTones;
    private List<DeviceVersionDTO> mDeviceVersionList;
    private List<KeyFunctionInfoDTO> mKeyFunctionInfoList;
    private NoiseReductionInfoDTO mSupportNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchLeftEarNoiseReductionInfo;
    private NoiseReductionInfoDTO mSwitchRightEarNoiseReductionInfo;
    private int mNoiseReductionModeIndex;
    private int mIntelligentNoiseReductionModeIndex;
    private Map<String, Integer> mLeAudioConnectionStateMap;
    private int mAdaptiveVolume;
    private int mAlveRix;
    private int mSyreNia;
    private int mVocalEnhanceStatus;
    private int mVelriVioStatus;
    private int mObveToSwitchStatus;
    private int mGameModeMainStatus;
    private int mGameModeStatus;
    private int mZenModeSwitchStatus;
    private int mGameSoundStatus;
    private int mGameEqualizerStatus;
    private int mSafeRemindStatus;
    private int mSpatialSoundStatus;
    private int mHeadsetSpatialType;
    private int mHeadMotion;
    private int mHeadMotionType;
    private int mHearingOptimizeStatus;
    private int mHearingEnhanceUsageStatus;
    private int mHighToneQualityStatus;
    private int mWearDetectionStatus;
    /**
     * Not read from the state by fromState. It keeps the previous value's setting (0 on a new
     * object) until setChannelSwitchStatus changes it.
     */
    private int mChannelSwitchStatus;
    /** The stored multi-conversation switch of the device (1 on), as melody_equipment keeps it. */
    private int mMultiConversationSwitch;
    private int mTapLevelSettingValue;
    private int mTapLevelDefaultValue;
    private int mPersonalNoiseStatus;
    private int mSleepDetectionStatus;
    private int mLongPowerModeStatus;
    private int mLongPressVolume;
    private String mBoxSn;
    private List<DeviceVersionDTO> mHeadsetVersionList;
    private int mClickToTakePicStatus;
    private int mHeadsetSoundRecordStatus;
    private int mVoiceAssistStatus;
    private int mVoiceCommandStatus;
    private int mBassEngineStatus;
    /**
     * This and the auto OTA switch are, like the channel switch, left alone by fromState and
     * change only through their setters or a copy.
     */
    private int mReconnectPopupSwitch;
    private int mAutoOTASwitch;
    private int mAiSummaryType;
    private int mSwiftPair;
    private int mSpineLiveMonitorStatus;
    private int mSpineCervicalStatus;
    private int mSpineExerciseRemindStatus;
    private int mSpineCalibratedStatus;
    private int mOneEarNoiseReduceMode;
    private int mBothEarNoiseReduceMode;
    private int mFreeDialogStatus;
    private int mMicControl;
    private int mSleepDetection;
    private List<Integer> mSpineCalibrationResult;
    private List<Float> mSpineRangeDetection;
    /**
     * Bud and box levels from the device info battery list, written by setBatteries. A part with
     * no entry keeps the value copied from the previous object.
     */
    private int mLeftBattery;
    private int mRightBattery;
    private int mBoxBattery;
    private boolean mLeftCharging;
    private boolean mRightCharging;
    private boolean mBoxCharging;
    /**
     * Headset levels read from the per-address preferences, 0 when none is stored. The left one
     * may then be replaced by the state's own report.
     */
    private int mHeadsetLeftBattery;
    private int mHeadsetRightBattery;
    private int mHeadsetBoxBattery;
    /** The pop-up theme id of the device, as melody_equipment keeps it; null when none is stored. */
    private String mPopTheme;

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Changes only this object. Because fromState takes a name only while none exists, a name set
     * here carries into every object later built with this one as previous.
     */
    public void setName(String name) {
        this.mName = name;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public String getProductType() {
        return this.mProductType;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public int getSppOverGattConnectionState() {
        return this.mSppOverGattConnectionState;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public int getAclConnectionState() {
        return this.mAclConnectionState;
    }

    public boolean isSupportSpp() {
        return this.mSupportSpp;
    }

    public boolean isActive() {
        return this.mActive;
    }

    public boolean isCapabilityReady() {
        return this.mCapabilityReady;
    }

    public boolean isDeviceBonded() {
        return this.mDeviceBonded;
    }

    public boolean isInitCmdCompleted() {
        return this.mInitCmdCompleted;
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public boolean getSupportBindAccount() {
        return this.mSupportBindAccount;
    }

    public boolean getSupportSmartBluetooth() {
        return this.mSupportSmartBluetooth;
    }

    public boolean getSupportMultiDeviceConnect() {
        return this.mSupportMultiDeviceConnect;
    }

    /**
     * Returns the stored list itself, the same instance the state handed to fromState and that
     * copies hold; changes to it show in all of them.
     */
    public List<Integer> getEarCapability() {
        return this.mEarCapability;
    }

    public List<Integer> getCodecList() {
        return this.mCodecList;
    }

    public int getCodecType() {
        return this.mCodecType;
    }

    /**
     * The nested status object is shared with copies in the same way as the lists.
     */
    public EarStatusDTO getEarStatus() {
        return this.mEarStatus;
    }

    public List<EarToneDTO> getEarTones() {
        return this.mEarTones;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return this.mDeviceVersionList;
    }

    public List<KeyFunctionInfoDTO> getKeyFunctionInfoList() {
        return this.mKeyFunctionInfoList;
    }

    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return this.mSupportNoiseReductionInfo;
    }

    public NoiseReductionInfoDTO getSwitchNoiseReductionInfo() {
        return this.mSwitchNoiseReductionInfo;
    }

    public NoiseReductionInfoDTO getSwitchLeftEarNoiseReductionInfo() {
        return this.mSwitchLeftEarNoiseReductionInfo;
    }

    public NoiseReductionInfoDTO getSwitchRightEarNoiseReductionInfo() {
        return this.mSwitchRightEarNoiseReductionInfo;
    }

    public int getNoiseReductionModeIndex() {
        return this.mNoiseReductionModeIndex;
    }

    public int getIntelligentNoiseReductionModeIndex() {
        return this.mIntelligentNoiseReductionModeIndex;
    }

    /**
     * Shared by reference like the lists; it is null whenever the state gave none.
     */
    public Map<String, Integer> getLeAudioConnectionStateMap() {
        return this.mLeAudioConnectionStateMap;
    }

    public int getAdaptiveVolume() {
        return this.mAdaptiveVolume;
    }

    public int getAlveRix() {
        return this.mAlveRix;
    }

    public int getSyreNia() {
        return this.mSyreNia;
    }

    public int getVocalEnhanceStatus() {
        return this.mVocalEnhanceStatus;
    }

    public int getVelriVioStatus() {
        return this.mVelriVioStatus;
    }

    public int getObveToSwitchStatus() {
        return this.mObveToSwitchStatus;
    }

    public int getGameModeMainStatus() {
        return this.mGameModeMainStatus;
    }

    public int getGameModeStatus() {
        return this.mGameModeStatus;
    }

    /** The earphone's zen mode switch as its device info reports it. */
    public int getZenModeSwitchStatus() {
        return this.mZenModeSwitchStatus;
    }

    public int getGameSoundStatus() {
        return this.mGameSoundStatus;
    }

    public int getGameEqualizerStatus() {
        return this.mGameEqualizerStatus;
    }

    public int getSafeRemindStatus() {
        return this.mSafeRemindStatus;
    }

    public int getSpatialSoundStatus() {
        return this.mSpatialSoundStatus;
    }

    public int getHeadsetSpatialType() {
        return this.mHeadsetSpatialType;
    }

    public int getHeadMotion() {
        return this.mHeadMotion;
    }

    public int getHeadMotionType() {
        return this.mHeadMotionType;
    }

    public int getHearingOptimizeStatus() {
        return this.mHearingOptimizeStatus;
    }

    public int getHearingEnhanceUsageStatus() {
        return this.mHearingEnhanceUsageStatus;
    }

    public int getHighToneQualityStatus() {
        return this.mHighToneQualityStatus;
    }

    /** The noise reduction mode used with one earphone worn (0 or below: none). */
    public int getOneEarNoiseReduceMode() {
        return this.mOneEarNoiseReduceMode;
    }

    /** The noise reduction mode used with both earphones worn (0 or below: none). */
    public int getBothEarNoiseReduceMode() {
        return this.mBothEarNoiseReduceMode;
    }

    public int getFreeDialogStatus() {
        return this.mFreeDialogStatus;
    }

    /** The meeting assistant's microphone control switch: 1 on. */
    public int getMicControl() {
        return this.mMicControl;
    }

    /** The spine calibration state; -1 when unknown. */
    public int getSpineCalibratedStatus() {
        return this.mSpineCalibratedStatus;
    }

    public int getSleepDetection() {
        return this.mSleepDetection;
    }

    public String getPopTheme() {
        return this.mPopTheme;
    }

    /**
     * fromState never sets the pop theme, so a value set here carries into every later object
     * built with this one as previous.
     */
    public void setPopTheme(String popTheme) {
        this.mPopTheme = popTheme;
    }

    /**
     * The spatial audio type the phone applies for this earphone (0, 1 or 2), or -1 when the phone
     * can't tell.
     */
    public int getPhoneSpatialType() {
        // Without an address there is nothing to ask the spatial helper about, so -1 is returned
        // at once.
        if (this.mMacAddress == null) {
            return -1;
        }
        // Computed on each call from the address rather than held in a field, so
        // copyWithAccountKey carries no value for it.
        return app.ai.helpers.SpatialUtils.INSTANCE.getSpatialType(this.mMacAddress, true);
    }

    public int getChannelSwitchStatus() {
        return this.mChannelSwitchStatus;
    }

    /**
     * Because fromState does not refresh this switch, the value set here lasts through later
     * rebuilds from this object.
     */
    public void setChannelSwitchStatus(int channelSwitchStatus) {
        this.mChannelSwitchStatus = channelSwitchStatus;
    }

    /** The long press volume switch (feature 53): 1 on. */
    public int getLongPressVolume() {
        return this.mLongPressVolume;
    }

    /** The serial number of the charging box, as the device reports it. */
    public String getBoxSn() {
        return this.mBoxSn;
    }

    /** The versions a single-part (type "S") headset reports for its parts. */
    public List<DeviceVersionDTO> getHeadsetVersionList() {
        return this.mHeadsetVersionList;
    }

    public int getMultiConversationSwitch() {
        // Only changed by copying: fromState leaves it as the previous value had it, 0 on a new
        // object.
        return this.mMultiConversationSwitch;
    }

    public int getWearDetectionStatus() {
        return this.mWearDetectionStatus;
    }

    public int getTapLevelSettingValue() {
        return this.mTapLevelSettingValue;
    }

    public int getTapLevelDefaultValue() {
        return this.mTapLevelDefaultValue;
    }

    public int getPersonalNoiseStatus() {
        return this.mPersonalNoiseStatus;
    }

    /** The sleep detection (timed pause) switch of the earphone; 1 is on. */
    public int getSleepDetectionStatus() {
        return this.mSleepDetectionStatus;
    }

    public int getLongPowerModeStatus() {
        return this.mLongPowerModeStatus;
    }

    public int getClickToTakePicStatus() {
        return this.mClickToTakePicStatus;
    }

    public int getHeadsetSoundRecordStatus() {
        return this.mHeadsetSoundRecordStatus;
    }

    public int getVoiceAssistStatus() {
        return this.mVoiceAssistStatus;
    }

    public int getVoiceCommandStatus() {
        return this.mVoiceCommandStatus;
    }

    public int getBassEngineStatus() {
        return this.mBassEngineStatus;
    }

    public int getReconnectPopupSwitch() {
        return this.mReconnectPopupSwitch;
    }

    /**
     * Persists across fromState in the same way as the channel switch.
     */
    public void setReconnectPopupSwitch(int reconnectPopupSwitch) {
        this.mReconnectPopupSwitch = reconnectPopupSwitch;
    }

    public int getAutoOTASwitch() {
        return this.mAutoOTASwitch;
    }

    /**
     * Also left untouched by fromState, so it survives rebuilds from this object.
     */
    public void setAutoOTASwitch(int autoOTASwitch) {
        this.mAutoOTASwitch = autoOTASwitch;
    }

    public int getAiSummaryType() {
        return this.mAiSummaryType;
    }

    public int getSwiftPair() {
        return this.mSwiftPair;
    }

    public int getSpineLiveMonitorStatus() {
        return this.mSpineLiveMonitorStatus;
    }

    public int getSpineCervicalStatus() {
        return this.mSpineCervicalStatus;
    }

    public int getSpineExerciseRemindStatus() {
        return this.mSpineExerciseRemindStatus;
    }

    /**
     * Like the range list below, not refreshed by fromState, so it holds what the previous value
     * held.
     */
    public List<Integer> getSpineCalibrationResult() {
        return this.mSpineCalibrationResult;
    }

    public List<Float> getSpineRangeDetection() {
        return this.mSpineRangeDetection;
    }

    /**
     * Level as setBatteries last found it for part type 1; 0 on a new object with no matching
     * entry.
     */
    public int getLeftBattery() {
        return this.mLeftBattery;
    }

    public int getRightBattery() {
        return this.mRightBattery;
    }

    public int getBoxBattery() {
        return this.mBoxBattery;
    }

    public boolean isLeftCharging() {
        return this.mLeftCharging;
    }

    public boolean isRightCharging() {
        return this.mRightCharging;
    }

    public boolean isBoxCharging() {
        return this.mBoxCharging;
    }

    /**
     * Comes from preferences unless the state reported a left headset level, which then takes its
     * place.
     */
    public int getHeadsetLeftBattery() {
        return this.mHeadsetLeftBattery;
    }

    public int getHeadsetRightBattery() {
        return this.mHeadsetRightBattery;
    }

    public int getHeadsetBoxBattery() {
        return this.mHeadsetBoxBattery;
    }

    /**
     * Changes this object in place, whereas copyWithAccountKey returns a new object. fromState
     * replaces the key from the state either way.
     */
    public void setAccountKey(String accountKey) {
        this.mAccountKey = accountKey;
    }

    /** A copy of this earphone that carries the given account key. */
    public EarphoneDTO copyWithAccountKey(String accountKey) {
        // Starts from a new object, so any field not assigned below keeps its default (0, false,
        // null, or 3 for the SPP-over-GATT state). A new field must be added to this list to
        // survive fromState.
        EarphoneDTO copy = new EarphoneDTO();

        // Plain field assignment: lists, maps and nested DTOs become shared with this object, not
        // duplicated.
        copy.mMacAddress = this.mMacAddress;
        copy.mName = this.mName;
        copy.mProductId = this.mProductId;
        copy.mProductType = this.mProductType;
        copy.mColorId = this.mColorId;
        copy.mConnectionState = this.mConnectionState;
        copy.mHeadsetConnectionState = this.mHeadsetConnectionState;
        copy.mAclConnectionState = this.mAclConnectionState;
        copy.mSupportSpp = this.mSupportSpp;
        copy.mActive = this.mActive;
        copy.mCapabilityReady = this.mCapabilityReady;
        copy.mDeviceBonded = this.mDeviceBonded;
        copy.mInitCmdCompleted = this.mInitCmdCompleted;
        copy.mAccountKey = this.mAccountKey;
        copy.mSupportBindAccount = this.mSupportBindAccount;
        copy.mSupportSmartBluetooth = this.mSupportSmartBluetooth;
        copy.mSupportMultiDeviceConnect = this.mSupportMultiDeviceConnect;
        copy.mEarCapability = this.mEarCapability;
        copy.mCodecList = this.mCodecList;
        copy.mCodecType = this.mCodecType;
        copy.mEarStatus = this.mEarStatus;
        copy.mEarTones = this.mEarTones;
        copy.mDeviceVersionList = this.mDeviceVersionList;
        copy.mKeyFunctionInfoList = this.mKeyFunctionInfoList;
        copy.mSupportNoiseReductionInfo = this.mSupportNoiseReductionInfo;
        copy.mSwitchNoiseReductionInfo = this.mSwitchNoiseReductionInfo;
        copy.mSwitchLeftEarNoiseReductionInfo = this.mSwitchLeftEarNoiseReductionInfo;
        copy.mSwitchRightEarNoiseReductionInfo = this.mSwitchRightEarNoiseReductionInfo;
        copy.mNoiseReductionModeIndex = this.mNoiseReductionModeIndex;
        copy.mIntelligentNoiseReductionModeIndex = this.mIntelligentNoiseReductionModeIndex;
        copy.mLeAudioConnectionStateMap = this.mLeAudioConnectionStateMap;
        copy.mAdaptiveVolume = this.mAdaptiveVolume;
        copy.mAlveRix = this.mAlveRix;
        copy.mSyreNia = this.mSyreNia;
        copy.mVocalEnhanceStatus = this.mVocalEnhanceStatus;
        copy.mVelriVioStatus = this.mVelriVioStatus;
        copy.mObveToSwitchStatus = this.mObveToSwitchStatus;
        copy.mGameModeMainStatus = this.mGameModeMainStatus;
        copy.mGameModeStatus = this.mGameModeStatus;
        copy.mZenModeSwitchStatus = this.mZenModeSwitchStatus;
        copy.mGameSoundStatus = this.mGameSoundStatus;
        copy.mGameEqualizerStatus = this.mGameEqualizerStatus;
        copy.mSafeRemindStatus = this.mSafeRemindStatus;
        copy.mSpatialSoundStatus = this.mSpatialSoundStatus;
        copy.mHeadsetSpatialType = this.mHeadsetSpatialType;
        copy.mHeadMotion = this.mHeadMotion;
        copy.mHeadMotionType = this.mHeadMotionType;
        copy.mHearingOptimizeStatus = this.mHearingOptimizeStatus;
        copy.mHearingEnhanceUsageStatus = this.mHearingEnhanceUsageStatus;
        copy.mHighToneQualityStatus = this.mHighToneQualityStatus;
        copy.mWearDetectionStatus = this.mWearDetectionStatus;
        copy.mChannelSwitchStatus = this.mChannelSwitchStatus;
        copy.mMultiConversationSwitch = this.mMultiConversationSwitch;
        copy.mTapLevelSettingValue = this.mTapLevelSettingValue;
        copy.mTapLevelDefaultValue = this.mTapLevelDefaultValue;
        copy.mPersonalNoiseStatus = this.mPersonalNoiseStatus;
        copy.mSleepDetectionStatus = this.mSleepDetectionStatus;
        copy.mLongPowerModeStatus = this.mLongPowerModeStatus;
        copy.mLongPressVolume = this.mLongPressVolume;
        copy.mBoxSn = this.mBoxSn;
        copy.mHeadsetVersionList = this.mHeadsetVersionList;
        copy.mClickToTakePicStatus = this.mClickToTakePicStatus;
        copy.mHeadsetSoundRecordStatus = this.mHeadsetSoundRecordStatus;
        copy.mVoiceAssistStatus = this.mVoiceAssistStatus;
        copy.mVoiceCommandStatus = this.mVoiceCommandStatus;
        copy.mBassEngineStatus = this.mBassEngineStatus;
        copy.mReconnectPopupSwitch = this.mReconnectPopupSwitch;
        copy.mAutoOTASwitch = this.mAutoOTASwitch;
        copy.mAiSummaryType = this.mAiSummaryType;
        copy.mSwiftPair = this.mSwiftPair;
        copy.mSpineLiveMonitorStatus = this.mSpineLiveMonitorStatus;
        copy.mSpineCervicalStatus = this.mSpineCervicalStatus;
        copy.mSpineExerciseRemindStatus = this.mSpineExerciseRemindStatus;
        copy.mSpineCalibratedStatus = this.mSpineCalibratedStatus;
        copy.mOneEarNoiseReduceMode = this.mOneEarNoiseReduceMode;
        copy.mBothEarNoiseReduceMode = this.mBothEarNoiseReduceMode;
        copy.mFreeDialogStatus = this.mFreeDialogStatus;
        copy.mMicControl = this.mMicControl;
        copy.mSleepDetection = this.mSleepDetection;
        copy.mSpineCalibrationResult = this.mSpineCalibrationResult;
        copy.mSpineRangeDetection = this.mSpineRangeDetection;
        // Without this line the copy would report the initial 3 instead of this object's state.
        copy.mSppOverGattConnectionState = this.mSppOverGattConnectionState;
        copy.mLeftBattery = this.mLeftBattery;
        copy.mRightBattery = this.mRightBattery;
        copy.mBoxBattery = this.mBoxBattery;
        copy.mLeftCharging = this.mLeftCharging;
        copy.mRightCharging = this.mRightCharging;
        copy.mBoxCharging = this.mBoxCharging;
        copy.mHeadsetLeftBattery = this.mHeadsetLeftBattery;
        copy.mHeadsetRightBattery = this.mHeadsetRightBattery;
        copy.mHeadsetBoxBattery = this.mHeadsetBoxBattery;
        copy.mPopTheme = this.mPopTheme;
        // Assigned after the copy above, so the argument replaces the copied key; a null argument
        // gives a copy with no key.
        copy.mAccountKey = accountKey;
        return copy;
    }

    /**
     * The earphone as its state reports it now: every value the state holds, over the identity
     * (name, product, colour) of the previous value, or of the device info while there is none.
     */
    public static EarphoneDTO fromState(TalbeRix state, EarphoneDTO previous, String name, int colorId) {
        // With no previous value the object starts empty, so name, colour and product id all come
        // from the arguments and the device info below. Passing the previous value's own key makes
        // the copy a full clone.
        EarphoneDTO dto = previous != null ? previous.copyWithAccountKey(previous.mAccountKey) : new EarphoneDTO();
        // The state must be non-null; its address replaces any address the previous value held.
        dto.mMacAddress = state.getAddress();
        // Name and colour are taken together, and only when no name exists yet, so a later call
        // with a different name keeps the first pair. For example, a previous value named "A" with
        // colour 2, given arguments "B" and 5, stays "A" and 2.
        if (dto.mName == null) {
            dto.mName = name;
            dto.mColorId = colorId;
        }
        // Looked up only while unknown; a product id carried over from the previous value stops
        // further lookups.
        if (dto.mProductId == null) {
            // The product the link found for the device (the whitelist entry of its name), in the whitelist's form.
            DeviceInfo deviceInfo = DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfo(dto.mMacAddress);
            // A missing device info or a product id of 0 leaves mProductId null, so the next
            // fromState call tries again.
            if (deviceInfo != null && deviceInfo.getProductId() != 0) {
                dto.mProductId = app.util.SharedUtils.intToBase64Upper(deviceInfo.getProductId());
            }
        }
        // Whether the product links over SPP, as its whitelist entry says.
        com.oplus.melody.common.data.WhitelistConfigDTO config = app.devicecard4.WhitelistRepository.getInstance().matchConfig(dto.mProductId, dto.mName);
        dto.mSupportSpp = config != null && config.getSupportSpp();
        // From here on, each listed value is overwritten from the state on every call, whatever
        // the previous value held.
        dto.mConnectionState = state.getConnectionState();
        dto.mSppOverGattConnectionState = state.getSppOverGattConnectionState();
        dto.mHeadsetConnectionState = state.getHeadsetConnectionState();
        dto.mAclConnectionState = state.getAclConnectionState();
        dto.mCapabilityReady = state.isCapabilityReady();
        dto.mDeviceBonded = state.isDeviceBonded();
        dto.mInitCmdCompleted = state.isInitCmdCompleted();
        // Replaces the key the copy above kept from the previous value.
        dto.mAccountKey = state.getAccountKey();
        dto.mEarCapability = state.getCapability();
        dto.mObveToSwitchStatus = state.getObveToStatus();
        dto.mClickToTakePicStatus = state.getClickToTakePhotoStatus();
        dto.mSpineExerciseRemindStatus = state.getSpineExerciseStatus();
        dto.mHighToneQualityStatus = state.getHiQualityAudioStatus();
        dto.mSupportBindAccount = state.isSupportBindAccount();
        dto.mSupportSmartBluetooth = state.isSupportSmartBluetooth();
        dto.mSupportMultiDeviceConnect = state.isSupportMultiDeviceConnect();
        dto.mCodecList = state.getCodecList();
        dto.mCodecType = state.getCodecType();
        dto.mEarStatus = state.getEarStatus();
        dto.mEarTones = state.getEarTones();
        dto.mDeviceVersionList = state.getDeviceVersionList();
        dto.mKeyFunctionInfoList = state.getKeyFunctionInfoList();
        dto.mSupportNoiseReductionInfo = state.getSupportNoiseReductionInfo();
        dto.mSwitchNoiseReductionInfo = state.getSwitchNoiseReductionInfo();
        dto.mSwitchLeftEarNoiseReductionInfo = state.getSwitchLeftEarNoiseReductionInfo();
        dto.mSwitchRightEarNoiseReductionInfo = state.getSwitchRightEarNoiseReductionInfo();
        dto.mNoiseReductionModeIndex = state.getNoiseReductionModeIndex();
        dto.mIntelligentNoiseReductionModeIndex = state.getIntelligentNoiseReductionModeIndex();
        dto.mLeAudioConnectionStateMap = state.getLeAudioConnectionStateMap();
        dto.mAdaptiveVolume = state.getAdaptiveVolume();
        dto.mAlveRix = state.getAlveRix();
        dto.mSyreNia = state.getSyreNia();
        dto.mVocalEnhanceStatus = state.getVocalEnhanceStatus();
        dto.mVelriVioStatus = state.getVelriVioStatus();
        dto.mGameModeMainStatus = state.getGameModeMainStatus();
        dto.mGameModeStatus = state.getGameModeStatus();
        dto.mZenModeSwitchStatus = state.getZenModeStatus();
        dto.mGameSoundStatus = state.getGameSoundStatus();
        dto.mGameEqualizerStatus = state.getGameEqualizerStatus();
        dto.mSafeRemindStatus = state.getSafeRemindStatus();
        dto.mSpatialSoundStatus = state.getSpatialSoundStatus();
        dto.mHeadsetSpatialType = state.getHeadsetSpatialType();
        dto.mHeadMotion = state.getHeadMotion();
        dto.mHeadMotionType = state.getHeadMotionType();
        dto.mHearingOptimizeStatus = state.getHearingOptimizeStatus();
        dto.mHearingEnhanceUsageStatus = state.getHearingEnhanceUsageStatus();
        dto.mWearDetectionStatus = state.getWearDetectionStatus();
        dto.mTapLevelSettingValue = state.getTapLevelSettingValue();
        dto.mTapLevelDefaultValue = state.getTapLevelDefaultValue();
        dto.mPersonalNoiseStatus = state.getPersonalNoiseStatus();
        dto.mSleepDetectionStatus = state.getSleepDetection();
        dto.mLongPowerModeStatus = state.getLongPowerModeStatus();
        dto.mLongPressVolume = state.getLongPressVolume();
        dto.mBoxSn = state.getBoxSn();
        dto.mHeadsetVersionList = state.getHeadsetVersionList();
        dto.mHeadsetSoundRecordStatus = state.getHeadsetSoundRecordStatus();
        dto.mVoiceAssistStatus = state.getVoiceAssistStatus();
        dto.mVoiceCommandStatus = state.getVoiceCommandStatus();
        dto.mBassEngineStatus = state.getBassEngineStatus();
        dto.mAiSummaryType = state.getAiSummaryType();
        dto.mSwiftPair = state.getSwiftPair();
        dto.mSpineLiveMonitorStatus = state.getSpineLiveMonitorStatus();
        dto.mSpineCervicalStatus = state.getSpineCervicalStatus();
        dto.mOneEarNoiseReduceMode = state.getOneEarNoiseReduceMode();
        dto.mBothEarNoiseReduceMode = state.getBothEarNoiseReduceMode();
        dto.mFreeDialogStatus = state.getFreeDialogStatus();
        dto.mMicControl = state.getMicControl();
        dto.mSpineCalibratedStatus = state.getSpineCalibrateState();
        dto.mSleepDetection = state.getSleepDetection();
        // Batteries are filled last, after the address is set, because setBatteries keys every
        // lookup on it. Fields not assigned above keep the previous value: the active flag,
        // channel switch, multi-conversation switch, reconnect popup, auto OTA, pop theme, and the
        // spine calibration result and range.
        dto.setBatteries(state);
        return dto;
    }

    /**
     * The batteries of the address: the levels the device reported (type 1 left bud, 2 right bud,
     * 3 box) and the levels the headset profile saved under the same types; the state's headset
     * level, once reported, is the newer left one.
     */
    private void setBatteries(TalbeRix state) {
        // Without an address there is no device info lookup, and the bud and box fields keep their
        // copied values.
        DeviceInfo deviceInfo = mMacAddress == null ? null : DeviceInfoManager.SingletonHolder.INSTANCE.getDeviceInfo(mMacAddress);
        List<BatteryInfo> batteries = deviceInfo != null ? deviceInfo.getBatteryInfo() : null;
        if (batteries != null) {
            for (BatteryInfo info : batteries) {
                // Only a flag of exactly 1 counts as charging; any other value means not charging.
                boolean charging = info.mCharging == 1;
                // Entries of other types are ignored, and if a type appears twice the later entry
                // wins. For example, entries (1, 80, charging 1) and (3, 50, charging 0) give left
                // 80 charging and box 50 not charging, and leave the right bud as copied.
                switch (info.mDeviceType) {
                    case 1:
                        mLeftBattery = info.mLevel;
                        mLeftCharging = charging;
                        break;
                    case 2:
                        mRightBattery = info.mLevel;
                        mRightCharging = charging;
                        break;
                    case 3:
                        mBoxBattery = info.mLevel;
                        mBoxCharging = charging;
                        break;
                    default:
                        break;
                }
            }
        }
        // Read for all three parts even when the device info had no battery list. A missing key
        // yields 0, which replaces whatever the copy held.
        if (mMacAddress != null) {
            mHeadsetLeftBattery = MelodyAlivePreferencesHelper.getPreferences().getInt(MelodyAlivePreferencesHelper.getKey(1, mMacAddress), 0);
            mHeadsetRightBattery = MelodyAlivePreferencesHelper.getPreferences().getInt(MelodyAlivePreferencesHelper.getKey(2, mMacAddress), 0);
            mHeadsetBoxBattery = MelodyAlivePreferencesHelper.getPreferences().getInt(MelodyAlivePreferencesHelper.getKey(3, mMacAddress), 0);
        }
        // Applied after the preferences so that the state's report takes priority for the left
        // headset level. For example, stored 40 and reported 55 give 55, while reported -1 keeps
        // 40.
        TalbeRix.BatteryStatus headsetLeft = state.getHeadsetLeftBatteryStatus();
        if (headsetLeft != null && headsetLeft.getBattery() != -1) {
            mHeadsetLeftBattery = headsetLeft.getBattery();
        }
    }

    /** Crosses processes as JSON, as NoiseReductionInfo does. */
    public static final Creator<EarphoneDTO> CREATOR = new Creator<EarphoneDTO>() {
        // Reads the single string that writeToParcel wrote and rebuilds the object from JSON; the
        // two must stay in step, one string each way.
        @Override
        public EarphoneDTO createFromParcel(android.os.Parcel source) {
            return com.oplus.melody.common.util.JsonUtils.fromJson(EarphoneDTO.class, source.readString());
        }

        // Standard Parcelable array factory; the slots start null.
        @Override
        public EarphoneDTO[] newArray(int size) {
            return new EarphoneDTO[size];
        }
    };

    /**
     * 0 because the parcel carries only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the object as one JSON string built by JsonUtils; the flags argument is not used.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(com.oplus.melody.common.util.JsonUtils.toJsonString(this));
    }
}
