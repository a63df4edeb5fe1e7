/*
 * Maps one product entry of the server whitelist onto fields whose names match its JSON keys, with
 * a nested Function object holding the feature switches and small nested types for touch controls,
 * noise control modes, game sounds and equalizer presets. Switches are mostly boxed Integers, so a
 * key the entry omits reads null, while the few int and boolean fields read 0 or false. Several
 * fields have no setter, so only reflection such as Gson fills them. Through BtEventData, copyOf
 * rebuilds the whole tree from JSON, giving an independent deep copy, and getFieldHashCodes hashes
 * the entire Function as a single field entry, so any changed flag alters the JSON behind that one
 * entry.
 */
package com.oplus.melody.common.data;

import java.util.List;
import java.util.Map;

/** One product of the server whitelist: its id, name and type, and the features it offers. */
public class WhitelistConfigDTO extends BtEventData {
    /**
     * With no constructor here, a new instance starts with every field at its default: the
     * strings, the Function and the map null, supportSpp false, coreFrom and defaultColor 0.
     */
    private String id;
    private String name;
    private String brand;
    private String type;
    /**
     * A plain boolean, so an entry without the key reads false; Gson reads and writes the field
     * directly, so the getter's name getSupportSpp has no effect on parsing.
     */
    private boolean supportSpp;
    /** Where the product's core features come from; 0 means this app serves them. */
    private int coreFrom;
    /**
     * Null when the entry has no function block; isSupportRlmDeviceFunction checks for that, but a
     * caller that goes through getFunction must do its own null check before reading any flag.
     */
    private Function function;
    /** The colour id the product is shown in when the earphone reports none. */
    private int defaultColor;
    /** Bluetooth delay reports; each value holds "delay" or "platform:delay" parts, comma separated. */
    private Map<String, String> btDelayReport;

    /**
     * Returns the held map itself, null when the entry has none; values stay raw strings, so a
     * value such as "p:120,80" must be split by the reader into a part with platform p and delay
     * 120 and a bare delay 80.
     */
    public Map<String, String> getBtDelayReport() {
        return btDelayReport;
    }

    public String getId() {
        return id;
    }

    /**
     * An int with no setter, so an entry without it yields colour id 0.
     */
    public int getDefaultColor() {
        return defaultColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getSupportSpp() {
        return supportSpp;
    }

    public void setSupportSpp(boolean supportSpp) {
        this.supportSpp = supportSpp;
    }

    /**
     * An entry that omits coreFrom reads 0, which by the field comment means this app serves the
     * features.
     */
    public int getCoreFrom() {
        return coreFrom;
    }

    public void setCoreFrom(int coreFrom) {
        this.coreFrom = coreFrom;
    }

    /**
     * Returns the Function object itself, so a flag changed through it changes this entry and the
     * function hash from getFieldHashCodes.
     */
    public Function getFunction() {
        return function;
    }

    /** Whether the device reports the realme device function (its rlmMoreFunction flag). */
    public boolean isSupportRlmDeviceFunction() {
        // Short-circuits to false when no function block exists, so BooleanUtils.isSupported only
        // ever sees the rlmMoreFunction value of a present block, and that value may itself be
        // null.
        return function != null && com.oplus.melody.common.util.BooleanUtils.isSupported(function.getRlmMoreFunction());
    }

    /**
     * Replacing the object, or setting null, changes what isSupportRlmDeviceFunction reports at
     * once, since it reads this field on every call.
     */
    public void setFunction(Function function) {
        this.function = function;
    }

    /** The features a product offers and how they behave; a flag of 1 turns a feature on. */
    public static class Function {
        /**
         * Most switches are Integer and read null when the key is missing, distinct from an
         * explicit 0; the int fields minOtaBattery, highToneQuality, longPressType, voiceCommand,
         * voiceWake and zenMode cannot show that difference and read 0.
         */
        private Integer aiClearCall;
        /**
         * A list of Integer values, null when the entry has none, returned as held by its getter.
         */
        private List<Integer> introductionGuideList;
        /**
         * An int, so a missing key reads 0 and the value can never be null.
         */
        private int minOtaBattery;
        private Integer adaptiveVolume;
        private Integer aiSummary;
        private Integer aiSummaryToneSource;
        private Integer aiTranslate;
        /**
         * A nested object that is null when the entry lacks the key; its one flag is a boolean
         * that reads false when omitted.
         */
        private AiTranslateCompat aiTranslateCompat;
        private Integer alveRix;
        private Integer autoBTBond;
        private Integer autoFirmwareUpdate;
        private Integer autoSwitchLink;
        private Integer bassEngineSupport;
        private Integer batteryInfo;
        private Integer batteryRadix;
        private Integer brLeCoexist;
        /**
         * callControl, control and musicControl all hold the same Control type, and controlList
         * groups further Control lists under a version number, so one Control shape serves every
         * list.
         */
        private List<Control> callControl;
        private Integer cleanGuide;
        private Integer clickTakePic;
        private Integer clickTakePicNew;
        private Integer collectLogs;
        private List<Control> control;
        private Integer controlGuideSupport;
        /**
         * Each ControlList pairs a version with its own Control list, so the same action can
         * appear once per version.
         */
        private List<ControlList> controlList;
        private Integer controlVelriVioSupport;
        private Integer customDress;
        private Integer customEqualizer;
        private Integer deviceLostRemind;
        private List<Integer> dialogTags;
        private List<String> dressFilterList;
        private Integer earScan;
        private Integer equalizer;
        /**
         * Has no setter; only reflection fills it, and getEqualizerModes returns this list as
         * held.
         */
        private List<EqualizerMode> equalizerModes;
        private Integer fastDiscovery;
        private Integer feedback;
        private Integer findDevice;
        /**
         * Stored boxed so the setter can keep null, while getFirmwareFileCheckFlags always returns
         * a plain int.
         */
        private Integer firmwareFileCheckFlags;
        private Integer functionGuide;
        private Integer functionIntroductionGuide;
        private Integer gameMode;
        private List<GameMode> gameModeList;
        private List<GameSound> gameSoundList;
        private List<Integer> gameSoundMutexes;
        private Integer headMotion;
        private Integer headSetSoundRecord;
        private Integer hearingEnhancement;
        private Integer hearingEnhancementNew;
        private Integer hearingJudgeDb;
        private Integer hearingOptimize;
        private Integer heyFindDevice;
        private int highToneQuality;
        private Integer holdInBoxPairing;
        private Integer honorWall;
        private Integer immersiveRecord;
        private Integer inBoxStatus;
        private Integer incomingCallControl;
        private List<String> ixmeLiaPkgList;
        private Integer longPowerMode;
        private int longPressType;
        private Integer longPressVolume;
        private Integer lorveTro;
        private Integer spyTap;
        private Integer meetingAssistant;
        private Integer multiDevicesConnect;
        private List<Control> musicControl;
        /**
         * Holds the top level of a mode tree, since each NoiseReductionMode may list child modes
         * of the same type.
         */
        private List<NoiseReductionMode> noiseReductionMode;
        private Integer noiseReductionUIVersion;
        private Integer openBoxPairing;
        private Integer opsReduction;
        private Integer pairingModeTip;
        private Integer personalNoise;
        /**
         * A separate object whose personalNoise value sits under its own key, so it never clashes
         * with the personalNoise switch above.
         */
        private PersonalNoiseCompat personalNoiseCompat;
        private Integer related;
        /**
         * The value isSupportRlmDeviceFunction passes to BooleanUtils.isSupported; it stays null
         * when the entry omits it.
         */
        private Integer rlmMoreFunction;
        /**
         * The only Boolean among the switches: it takes true or false rather than 0 or 1, and null
         * when the entry omits it.
         */
        private Boolean showTurnAutoSwitchOnDialog;
        private Integer sleepDetection;
        private Integer smartCall;
        private Integer spatialDescriptionType;
        private Integer spatialEarphoneFirst;
        /** 1 when the spatial audio page takes the device address and name. */
        private Integer spatialVip;
        private List<Integer> spatialTypes;
        private Integer spineHealth;
        private Integer strongNoiseReductionRealTime;
        private Integer supportPinch;
        private Integer swiftPair;
        private Integer syreNia;
        private Integer tutorialGuide;
        private Integer vocalEnhance;
        private int voiceCommand;
        private int voiceWake;
        private Integer wearDetection;
        private Integer whiteNoise;
        private int zenMode;

        public Integer getAdaptiveVolume() {
            return adaptiveVolume;
        }

        public void setAdaptiveVolume(Integer adaptiveVolume) {
            this.adaptiveVolume = adaptiveVolume;
        }

        public Integer getAiSummary() {
            return aiSummary;
        }

        public void setAiSummary(Integer aiSummary) {
            this.aiSummary = aiSummary;
        }

        public Integer getAiSummaryToneSource() {
            return aiSummaryToneSource;
        }

        public void setAiSummaryToneSource(Integer aiSummaryToneSource) {
            this.aiSummaryToneSource = aiSummaryToneSource;
        }

        public Integer getAiTranslate() {
            return aiTranslate;
        }

        public void setAiTranslate(Integer aiTranslate) {
            this.aiTranslate = aiTranslate;
        }

        public AiTranslateCompat getAiTranslateCompat() {
            return aiTranslateCompat;
        }

        public void setAiTranslateCompat(AiTranslateCompat aiTranslateCompat) {
            this.aiTranslateCompat = aiTranslateCompat;
        }

        public Integer getAlveRix() {
            return alveRix;
        }

        public void setAlveRix(Integer alveRix) {
            this.alveRix = alveRix;
        }

        public Integer getAutoBTBond() {
            return autoBTBond;
        }

        public void setAutoBTBond(Integer autoBTBond) {
            this.autoBTBond = autoBTBond;
        }

        public Integer getAutoFirmwareUpdate() {
            return autoFirmwareUpdate;
        }

        public void setAutoFirmwareUpdate(Integer autoFirmwareUpdate) {
            this.autoFirmwareUpdate = autoFirmwareUpdate;
        }

        public Integer getAutoSwitchLink() {
            return autoSwitchLink;
        }

        public void setAutoSwitchLink(Integer autoSwitchLink) {
            this.autoSwitchLink = autoSwitchLink;
        }

        public Integer getBassEngineSupport() {
            return bassEngineSupport;
        }

        public void setBassEngineSupport(Integer bassEngineSupport) {
            this.bassEngineSupport = bassEngineSupport;
        }

        public Integer getBatteryInfo() {
            return batteryInfo;
        }

        public void setBatteryInfo(Integer batteryInfo) {
            this.batteryInfo = batteryInfo;
        }

        public Integer getBatteryRadix() {
            return batteryRadix;
        }

        public void setBatteryRadix(Integer batteryRadix) {
            this.batteryRadix = batteryRadix;
        }

        public Integer getBrLeCoexist() {
            return brLeCoexist;
        }

        public void setBrLeCoexist(Integer brLeCoexist) {
            this.brLeCoexist = brLeCoexist;
        }

        public List<Control> getCallControl() {
            return callControl;
        }

        public void setCallControl(List<Control> callControl) {
            this.callControl = callControl;
        }

        public Integer getCleanGuide() {
            return cleanGuide;
        }

        public void setCleanGuide(Integer cleanGuide) {
            this.cleanGuide = cleanGuide;
        }

        public Integer getClickTakePic() {
            return clickTakePic;
        }

        public void setClickTakePic(Integer clickTakePic) {
            this.clickTakePic = clickTakePic;
        }

        public Integer getClickTakePicNew() {
            return clickTakePicNew;
        }

        public void setClickTakePicNew(Integer clickTakePicNew) {
            this.clickTakePicNew = clickTakePicNew;
        }

        public Integer getCollectLogs() {
            return collectLogs;
        }

        public void setCollectLogs(Integer collectLogs) {
            this.collectLogs = collectLogs;
        }

        public List<Control> getControl() {
            return control;
        }

        public void setControl(List<Control> control) {
            this.control = control;
        }

        public Integer getControlGuideSupport() {
            return controlGuideSupport;
        }

        public void setControlGuideSupport(Integer controlGuideSupport) {
            this.controlGuideSupport = controlGuideSupport;
        }

        public List<ControlList> getControlList() {
            return controlList;
        }

        public void setControlList(List<ControlList> controlList) {
            this.controlList = controlList;
        }

        public Integer getControlVelriVioSupport() {
            return controlVelriVioSupport;
        }

        public void setControlVelriVioSupport(Integer controlVelriVioSupport) {
            this.controlVelriVioSupport = controlVelriVioSupport;
        }

        public Integer getCustomDress() {
            return customDress;
        }

        public void setCustomDress(Integer customDress) {
            this.customDress = customDress;
        }

        public Integer getCustomEqualizer() {
            return customEqualizer;
        }

        public void setCustomEqualizer(Integer customEqualizer) {
            this.customEqualizer = customEqualizer;
        }

        public Integer getDeviceLostRemind() {
            return deviceLostRemind;
        }

        public void setDeviceLostRemind(Integer deviceLostRemind) {
            this.deviceLostRemind = deviceLostRemind;
        }

        public List<Integer> getDialogTags() {
            return dialogTags;
        }

        public void setDialogTags(List<Integer> dialogTags) {
            this.dialogTags = dialogTags;
        }

        public List<String> getDressFilterList() {
            return dressFilterList;
        }

        public void setDressFilterList(List<String> dressFilterList) {
            this.dressFilterList = dressFilterList;
        }

        public Integer getEarScan() {
            return earScan;
        }

        public void setEarScan(Integer earScan) {
            this.earScan = earScan;
        }

        public Integer getEqualizer() {
            return equalizer;
        }

        /** The recommended equalizer presets of the product, in the order they are listed. */
        public List<EqualizerMode> getEqualizerModes() {
            return equalizerModes;
        }

        public void setEqualizer(Integer equalizer) {
            this.equalizer = equalizer;
        }

        public Integer getFastDiscovery() {
            return fastDiscovery;
        }

        public void setFastDiscovery(Integer fastDiscovery) {
            this.fastDiscovery = fastDiscovery;
        }

        public Integer getFeedback() {
            return feedback;
        }

        public void setFeedback(Integer feedback) {
            this.feedback = feedback;
        }

        public Integer getFindDevice() {
            return findDevice;
        }

        public void setFindDevice(Integer findDevice) {
            this.findDevice = findDevice;
        }

        /** The firmware file checks to run (bits); none when the whitelist gives none. */
        public int getFirmwareFileCheckFlags() {
            // Unboxes behind a null guard: a stored 5 returns 5, so flags & 4 is nonzero; a stored
            // null returns 0, so every bit test fails, while the field itself keeps null, which
            // Gson leaves out of the JSON form.
            return firmwareFileCheckFlags == null ? 0 : firmwareFileCheckFlags;
        }

        /**
         * Accepts null, which returns the field to the not-given state that the getter reads as 0.
         */
        public void setFirmwareFileCheckFlags(Integer firmwareFileCheckFlags) {
            this.firmwareFileCheckFlags = firmwareFileCheckFlags;
        }

        public Integer getFunctionGuide() {
            return functionGuide;
        }

        public void setFunctionGuide(Integer functionGuide) {
            this.functionGuide = functionGuide;
        }

        public Integer getFunctionIntroductionGuide() {
            return functionIntroductionGuide;
        }

        public void setFunctionIntroductionGuide(Integer functionIntroductionGuide) {
            this.functionIntroductionGuide = functionIntroductionGuide;
        }

        public Integer getGameMode() {
            return gameMode;
        }

        public void setGameMode(Integer gameMode) {
            this.gameMode = gameMode;
        }

        public List<GameMode> getGameModeList() {
            return gameModeList;
        }

        public void setGameModeList(List<GameMode> gameModeList) {
            this.gameModeList = gameModeList;
        }

        public List<GameSound> getGameSoundList() {
            return gameSoundList;
        }

        public void setGameSoundList(List<GameSound> gameSoundList) {
            this.gameSoundList = gameSoundList;
        }

        public List<Integer> getGameSoundMutexes() {
            return gameSoundMutexes;
        }

        public void setGameSoundMutexes(List<Integer> gameSoundMutexes) {
            this.gameSoundMutexes = gameSoundMutexes;
        }

        public Integer getHeadMotion() {
            return headMotion;
        }

        public void setHeadMotion(Integer headMotion) {
            this.headMotion = headMotion;
        }

        public Integer getHeadSetSoundRecord() {
            return headSetSoundRecord;
        }

        public void setHeadSetSoundRecord(Integer headSetSoundRecord) {
            this.headSetSoundRecord = headSetSoundRecord;
        }

        public Integer getHearingEnhancement() {
            return hearingEnhancement;
        }

        public void setHearingEnhancement(Integer hearingEnhancement) {
            this.hearingEnhancement = hearingEnhancement;
        }

        public Integer getHearingEnhancementNew() {
            return hearingEnhancementNew;
        }

        public void setHearingEnhancementNew(Integer hearingEnhancementNew) {
            this.hearingEnhancementNew = hearingEnhancementNew;
        }

        public Integer getHearingJudgeDb() {
            return hearingJudgeDb;
        }

        public void setHearingJudgeDb(Integer hearingJudgeDb) {
            this.hearingJudgeDb = hearingJudgeDb;
        }

        public Integer getHearingOptimize() {
            return hearingOptimize;
        }

        public void setHearingOptimize(Integer hearingOptimize) {
            this.hearingOptimize = hearingOptimize;
        }

        public Integer getHeyFindDevice() {
            return heyFindDevice;
        }

        public void setHeyFindDevice(Integer heyFindDevice) {
            this.heyFindDevice = heyFindDevice;
        }

        /**
         * Returns a plain int, so unlike the Integer switches it never needs a null check.
         */
        public int getHighToneQuality() {
            return highToneQuality;
        }

        public void setHighToneQuality(int highToneQuality) {
            this.highToneQuality = highToneQuality;
        }

        public Integer getHoldInBoxPairing() {
            return holdInBoxPairing;
        }

        public void setHoldInBoxPairing(Integer holdInBoxPairing) {
            this.holdInBoxPairing = holdInBoxPairing;
        }

        public Integer getHonorWall() {
            return honorWall;
        }

        public void setHonorWall(Integer honorWall) {
            this.honorWall = honorWall;
        }

        public Integer getImmersiveRecord() {
            return immersiveRecord;
        }

        public void setImmersiveRecord(Integer immersiveRecord) {
            this.immersiveRecord = immersiveRecord;
        }

        public Integer getInBoxStatus() {
            return inBoxStatus;
        }

        public void setInBoxStatus(Integer inBoxStatus) {
            this.inBoxStatus = inBoxStatus;
        }

        public Integer getIncomingCallControl() {
            return incomingCallControl;
        }

        public void setIncomingCallControl(Integer incomingCallControl) {
            this.incomingCallControl = incomingCallControl;
        }

        public List<String> getIxmeLiaPkgList() {
            return ixmeLiaPkgList;
        }

        public void setIxmeLiaPkgList(List<String> ixmeLiaPkgList) {
            this.ixmeLiaPkgList = ixmeLiaPkgList;
        }

        public Integer getLongPowerMode() {
            return longPowerMode;
        }

        public void setLongPowerMode(Integer longPowerMode) {
            this.longPowerMode = longPowerMode;
        }

        public int getLongPressType() {
            return longPressType;
        }

        public void setLongPressType(int longPressType) {
            this.longPressType = longPressType;
        }

        public Integer getLongPressVolume() {
            return longPressVolume;
        }

        public void setLongPressVolume(Integer longPressVolume) {
            this.longPressVolume = longPressVolume;
        }

        public Integer getLorveTro() {
            return lorveTro;
        }

        public void setLorveTro(Integer lorveTro) {
            this.lorveTro = lorveTro;
        }

        public Integer getSpyTap() {
            return spyTap;
        }

        public void setSpyTap(Integer spyTap) {
            this.spyTap = spyTap;
        }

        public Integer getMeetingAssistant() {
            return meetingAssistant;
        }

        public void setMeetingAssistant(Integer meetingAssistant) {
            this.meetingAssistant = meetingAssistant;
        }

        public Integer getMultiDevicesConnect() {
            return multiDevicesConnect;
        }

        public void setMultiDevicesConnect(Integer multiDevicesConnect) {
            this.multiDevicesConnect = multiDevicesConnect;
        }

        public List<Control> getMusicControl() {
            return musicControl;
        }

        public void setMusicControl(List<Control> musicControl) {
            this.musicControl = musicControl;
        }

        public List<NoiseReductionMode> getNoiseReductionMode() {
            return noiseReductionMode;
        }

        public void setNoiseReductionMode(List<NoiseReductionMode> noiseReductionMode) {
            this.noiseReductionMode = noiseReductionMode;
        }

        public Integer getNoiseReductionUIVersion() {
            return noiseReductionUIVersion;
        }

        public void setNoiseReductionUIVersion(Integer noiseReductionUIVersion) {
            this.noiseReductionUIVersion = noiseReductionUIVersion;
        }

        public Integer getOpenBoxPairing() {
            return openBoxPairing;
        }

        public void setOpenBoxPairing(Integer openBoxPairing) {
            this.openBoxPairing = openBoxPairing;
        }

        public Integer getOpsReduction() {
            return opsReduction;
        }

        public void setOpsReduction(Integer opsReduction) {
            this.opsReduction = opsReduction;
        }

        public Integer getPairingModeTip() {
            return pairingModeTip;
        }

        public void setPairingModeTip(Integer pairingModeTip) {
            this.pairingModeTip = pairingModeTip;
        }

        public Integer getPersonalNoise() {
            return personalNoise;
        }

        public void setPersonalNoise(Integer personalNoise) {
            this.personalNoise = personalNoise;
        }

        public PersonalNoiseCompat getPersonalNoiseCompat() {
            return personalNoiseCompat;
        }

        public void setPersonalNoiseCompat(PersonalNoiseCompat personalNoiseCompat) {
            this.personalNoiseCompat = personalNoiseCompat;
        }

        public Integer getRelated() {
            return related;
        }

        public void setRelated(Integer related) {
            this.related = related;
        }

        public Integer getRlmMoreFunction() {
            return rlmMoreFunction;
        }

        public void setRlmMoreFunction(Integer rlmMoreFunction) {
            this.rlmMoreFunction = rlmMoreFunction;
        }

        /**
         * Returns the Boolean itself, so a caller that writes if (getShowTurnAutoSwitchOnDialog())
         * throws NullPointerException when the key was missing.
         */
        public Boolean getShowTurnAutoSwitchOnDialog() {
            return showTurnAutoSwitchOnDialog;
        }

        public void setShowTurnAutoSwitchOnDialog(Boolean showTurnAutoSwitchOnDialog) {
            this.showTurnAutoSwitchOnDialog = showTurnAutoSwitchOnDialog;
        }

        public Integer getSleepDetection() {
            return sleepDetection;
        }

        public void setSleepDetection(Integer sleepDetection) {
            this.sleepDetection = sleepDetection;
        }

        public Integer getSmartCall() {
            return smartCall;
        }

        public void setSmartCall(Integer smartCall) {
            this.smartCall = smartCall;
        }

        public Integer getSpatialDescriptionType() {
            return spatialDescriptionType;
        }

        public void setSpatialDescriptionType(Integer spatialDescriptionType) {
            this.spatialDescriptionType = spatialDescriptionType;
        }

        public Integer getSpatialVip() {
            return spatialVip;
        }

        public void setSpatialVip(Integer spatialVip) {
            this.spatialVip = spatialVip;
        }

        public Integer getSpatialEarphoneFirst() {
            return spatialEarphoneFirst;
        }

        public void setSpatialEarphoneFirst(Integer spatialEarphoneFirst) {
            this.spatialEarphoneFirst = spatialEarphoneFirst;
        }

        public List<Integer> getSpatialTypes() {
            return spatialTypes;
        }

        public void setSpatialTypes(List<Integer> spatialTypes) {
            this.spatialTypes = spatialTypes;
        }

        public Integer getSpineHealth() {
            return spineHealth;
        }

        public void setSpineHealth(Integer spineHealth) {
            this.spineHealth = spineHealth;
        }

        public Integer getStrongNoiseReductionRealTime() {
            return strongNoiseReductionRealTime;
        }

        public void setStrongNoiseReductionRealTime(Integer strongNoiseReductionRealTime) {
            this.strongNoiseReductionRealTime = strongNoiseReductionRealTime;
        }

        public Integer getSupportPinch() {
            return supportPinch;
        }

        public void setSupportPinch(Integer supportPinch) {
            this.supportPinch = supportPinch;
        }

        public Integer getSwiftPair() {
            return swiftPair;
        }

        public void setSwiftPair(Integer swiftPair) {
            this.swiftPair = swiftPair;
        }

        public Integer getSyreNia() {
            return syreNia;
        }

        public void setSyreNia(Integer syreNia) {
            this.syreNia = syreNia;
        }

        public Integer getTutorialGuide() {
            return tutorialGuide;
        }

        public void setTutorialGuide(Integer tutorialGuide) {
            this.tutorialGuide = tutorialGuide;
        }

        public Integer getVocalEnhance() {
            return vocalEnhance;
        }

        public void setVocalEnhance(Integer vocalEnhance) {
            this.vocalEnhance = vocalEnhance;
        }

        public int getVoiceCommand() {
            return voiceCommand;
        }

        public void setVoiceCommand(int voiceCommand) {
            this.voiceCommand = voiceCommand;
        }

        public int getVoiceWake() {
            return voiceWake;
        }

        public void setVoiceWake(int voiceWake) {
            this.voiceWake = voiceWake;
        }

        public Integer getWearDetection() {
            return wearDetection;
        }

        public void setWearDetection(Integer wearDetection) {
            this.wearDetection = wearDetection;
        }

        public Integer getWhiteNoise() {
            return whiteNoise;
        }

        public void setWhiteNoise(Integer whiteNoise) {
            this.whiteNoise = whiteNoise;
        }

        public int getZenMode() {
            return zenMode;
        }

        public void setZenMode(int zenMode) {
            this.zenMode = zenMode;
        }

        public Integer getAiClearCall() {
            return aiClearCall;
        }

        public void setAiClearCall(Integer aiClearCall) {
            this.aiClearCall = aiClearCall;
        }

        public List<Integer> getIntroductionGuideList() {
            return introductionGuideList;
        }

        public void setIntroductionGuideList(List<Integer> introductionGuideList) {
            this.introductionGuideList = introductionGuideList;
        }

        public int getMinOtaBattery() {
            return minOtaBattery;
        }

        public void setMinOtaBattery(int minOtaBattery) {
            this.minOtaBattery = minOtaBattery;
        }
    }

    /** One noise control mode: its type, the index the earphone protocol uses, and its sub-modes. */
    public static class NoiseReductionMode {
        /**
         * modeType and protocolIndex are separate ints, so a mode's type and the index sent for it
         * need not match; both read 0 when omitted.
         */
        private int modeType;
        private int protocolIndex;
        /**
         * A plain boolean that reads false when omitted.
         */
        private boolean decideByEarDevice;
        /**
         * Makes the type recursive: a child may have children of its own, and a leaf leaves this
         * null; copyOf and hashCodeOf walk the whole tree through JSON.
         */
        private List<NoiseReductionMode> childrenMode;
        /** Which summary text the weak (3) and the intelligent (7) mode show: 1 picks the alternative text. */
        private int weakNoiseReductionSummary;
        /**
         * Neither summary field has a setter, and each reads 0 when omitted, which is not the
         * value 1 that picks the alternative text.
         */
        private int intellectNoiseReductionSummary;

        public int getWeakNoiseReductionSummary() {
            return weakNoiseReductionSummary;
        }

        public int getIntellectNoiseReductionSummary() {
            return intellectNoiseReductionSummary;
        }

        public int getModeType() {
            return modeType;
        }

        public void setModeType(int modeType) {
            this.modeType = modeType;
        }

        public int getProtocolIndex() {
            return protocolIndex;
        }

        public void setProtocolIndex(int protocolIndex) {
            this.protocolIndex = protocolIndex;
        }

        public boolean getDecideByEarDevice() {
            return decideByEarDevice;
        }

        public void setDecideByEarDevice(boolean decideByEarDevice) {
            this.decideByEarDevice = decideByEarDevice;
        }

        /**
         * Returns the child list itself; a walk over the tree has to stop where this is null or
         * empty.
         */
        public List<NoiseReductionMode> getChildrenMode() {
            return childrenMode;
        }

        public void setChildrenMode(List<NoiseReductionMode> childrenMode) {
            this.childrenMode = childrenMode;
        }
    }

    /** A touch control: the action, the functions it may take and where it shows. */
    public static class Control {
        /**
         * Every field but entryStrModify is an int that reads 0 when its key is missing, so an
         * omitted minSelectCount is 0; entryStrModify reads null instead.
         */
        private int action;
        private int support;
        private int ear;
        private int showEar;
        private int minSelectCount;
        private int defaultFunction;
        private int button;
        private int group;
        /**
         * One entry per function whose text changes, so a single control may change the text of
         * several functions.
         */
        private List<EntryStrModify> entryStrModify;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }

        public int getEar() {
            return ear;
        }

        public void setEar(int ear) {
            this.ear = ear;
        }

        public int getShowEar() {
            return showEar;
        }

        public void setShowEar(int showEar) {
            this.showEar = showEar;
        }

        public int getMinSelectCount() {
            return minSelectCount;
        }

        public void setMinSelectCount(int minSelectCount) {
            this.minSelectCount = minSelectCount;
        }

        public int getDefaultFunction() {
            return defaultFunction;
        }

        public void setDefaultFunction(int defaultFunction) {
            this.defaultFunction = defaultFunction;
        }

        public int getButton() {
            return button;
        }

        public void setButton(int button) {
            this.button = button;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public List<EntryStrModify> getEntryStrModify() {
            return entryStrModify;
        }

        public void setEntryStrModify(List<EntryStrModify> entryStrModify) {
            this.entryStrModify = entryStrModify;
        }
    }

    /** The controls that an earphone firmware version offers. */
    public static class ControlList {
        /**
         * An int, so a list without a version reads 0.
         */
        private int version;
        private List<Control> control;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public List<Control> getControl() {
            return control;
        }

        public void setControl(List<Control> control) {
            this.control = control;
        }
    }

    /** Replaces the text shown for a control function. */
    public static class EntryStrModify {
        /**
         * All three are ints that read 0 when omitted; targetFunction names the function whose
         * text changes.
         */
        private int targetFunction;
        private int categoryVersion;
        private int summaryVersion;

        public int getTargetFunction() {
            return targetFunction;
        }

        public void setTargetFunction(int targetFunction) {
            this.targetFunction = targetFunction;
        }

        public int getCategoryVersion() {
            return categoryVersion;
        }

        public void setCategoryVersion(int categoryVersion) {
            this.categoryVersion = categoryVersion;
        }

        public int getSummaryVersion() {
            return summaryVersion;
        }

        public void setSummaryVersion(int summaryVersion) {
            this.summaryVersion = summaryVersion;
        }
    }

    /** A game sound effect and the games it is for. */
    public static class GameSound {
        /**
         * packageName and packageNameList are both kept; neither getter falls back to the other,
         * so a reader that wants every package must look at both.
         */
        private int type;
        private String packageName;
        private List<String> packageNameList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public List<String> getPackageNameList() {
            return packageNameList;
        }

        public void setPackageNameList(List<String> packageNameList) {
            this.packageNameList = packageNameList;
        }
    }

    /** A game mode version the earphone supports. */
    public static class GameMode {
        /**
         * The only field; an entry without it reads version 0.
         */
        private int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /** An equalizer preset. */
    public static class EqualizerMode {
        /**
         * id is an int that reads 0 when omitted, while name is then null.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** How AI translation is offered on older firmware. */
    public static class AiTranslateCompat {
        /**
         * Reads false when the entry omits it.
         */
        private boolean needCheckLeSupport;

        public boolean getNeedCheckLeSupport() {
            return needCheckLeSupport;
        }

        public void setNeedCheckLeSupport(boolean needCheckLeSupport) {
            this.needCheckLeSupport = needCheckLeSupport;
        }
    }

    /** How personal noise control is offered on older firmware. */
    public static class PersonalNoiseCompat {
        /**
         * Boxed, so it reads null when omitted and can be told apart from 0, unlike the boolean in
         * AiTranslateCompat.
         */
        private Integer personalNoise;

        public Integer getPersonalNoise() {
            return personalNoise;
        }

        public void setPersonalNoise(Integer personalNoise) {
            this.personalNoise = personalNoise;
        }
    }
}
