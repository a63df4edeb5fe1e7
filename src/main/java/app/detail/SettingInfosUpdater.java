/*
 * Rebuilds the detail page's settings layout as a map from group keys ("battery", "noise",
 * "sound", "ai", "earphone", "about" and others) to lists of item keys. The map is built from the
 * whitelist config's function block, the manager's capability ids, the connection state and the
 * flags captured at construction. run() reads shared state from the manager: featureIds,
 * deviceType, hasPendingRefresh, loadCount, hasLoaded and deviceVersions. It replaces
 * manager.itemList with a new map, checks each group in a fixed sequence, and puts a group only
 * when it has items. It then submits the finished map through manager.stringListMap.
 */
package app.detail;

import android.app.Application;
import app.ai.helpers.AiTranslationUtils;
import app.ai.helpers.MelodyRegionUtils;
import app.async.FeatureOptions;
import androidx.collection.ArrayMap;
import app.debug.messages.BooleanLogSupplier;
import app.debug.messages.ToggleLogSupplier;
import app.mapper.ResultMapper;
import app.model.MelodyModelManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.spy.SpyTapHelper;
import com.oplus.melody.spy.SpyTapItem;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingItem;
import com.oplus.melody.ui.component.detail.questiontips.QuestionTipsItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds the inputs for one rebuild in final fields; run() reads the manager's own fields at run
 * time rather than when this object is built.
 */
public final class SettingInfosUpdater implements Runnable {
    public final EarphoneDTO earphone;
    public final boolean hasAiSummary;
    public final boolean hasAiTranslate;
    public final boolean hasFeedback;
    public final boolean isConnected;
    public final boolean isHiQualitySupported;
    public final DetailMainRecyclerViewManager manager;
    public final WhitelistConfigDTO whitelistConfig;

    public SettingInfosUpdater(DetailMainRecyclerViewManager manager, WhitelistConfigDTO whitelistConfig,
            EarphoneDTO earphone, boolean unusedFlag, boolean isConnected, boolean hasAiSummary,
            boolean hasAiTranslate, boolean hasFeedback, boolean isHiQualitySupported) {
        this.manager = manager;
        this.whitelistConfig = whitelistConfig;
        this.earphone = earphone;
        this.isConnected = isConnected;
        this.hasAiSummary = hasAiSummary;
        this.hasAiTranslate = hasAiTranslate;
        this.hasFeedback = hasFeedback;
        this.isHiQualitySupported = isHiQualitySupported;
    }

    @Override
    public final void run() {
        boolean voiceAssistSupported;
        boolean velriVioSupported;
        DetailMainRecyclerViewManager detailMainRecyclerViewManager = this.manager;
        WhitelistConfigDTO whitelistConfigDTO = this.whitelistConfig;
        WhitelistConfigDTO.Function function = whitelistConfigDTO.getFunction();
        if (function == null) {
            LogUtil2.warn("DetailMainRecyclerViewManager", "updateSettingInfos function null");
        } else {
            // The capability list is formatted only when debug logging is on; a null featureIds is
            // logged as an empty bracket pair instead of failing.
            if (LogUtil2.isDebugEnabled()) {
                Collection collection = detailMainRecyclerViewManager.featureIds;
                if (collection == null) {
                    collection = Collections.EMPTY_LIST;
                }
                StringBuilder builder = new StringBuilder("updateSettingInfos: mListCapability is [");
                String capabilityText = (String) collection.stream().map(new ResultMapper(18)).collect(Collectors.joining(","));
                builder.append(capabilityText).append(']');
                LogUtil2.debug("DetailMainRecyclerViewManager", builder.toString());
            }
            // A new map replaces the previous itemList, so groups from an earlier run cannot carry
            // over; every put below targets this new map.
            detailMainRecyclerViewManager.itemList = new ArrayMap<>();
            // The battery group is left out whenever the spatializer is supported, which is the
            // same condition that later allows the disconnect group.
            if (BooleanUtils.isTrue(function.getBatteryInfo(), false) && !FeatureOptions.isSpatializerSupported()) {
                ArrayList batteryItems = new ArrayList();
                batteryItems.add("connectionInfo");
                detailMainRecyclerViewManager.itemList.put("battery", batteryItems);
            }
            // The noise group has two independent sources: reduction items need a non-empty
            // noiseReductionMode, while vocalEnhance does not, so the group can hold only
            // vocalEnhance.
            ArrayList noiseItems = new ArrayList();
            if (function.getNoiseReductionMode() != null && !function.getNoiseReductionMode().isEmpty()) {
                // An opsReduction of exactly 1 selects OpsReductionItem; any other value, for
                // example 0 or 2, selects NoiseReductionItem, so exactly one of the two is added.
                if (function.getOpsReduction() == 1) {
                    noiseItems.add("OpsReductionItem");
                } else {
                    noiseItems.add("NoiseReductionItem");
                }
                // FreeDialogItem needs smartCall plus capability 285, and it is reachable only
                // when noise reduction modes exist.
                if (BooleanUtils.isTrue(function.getSmartCall(), false) && EarphoneUtils.hasCapability(285, detailMainRecyclerViewManager.featureIds)) {
                    noiseItems.add("FreeDialogItem");
                }
            }
            if (BooleanUtils.isTrue(function.getVocalEnhance(), false)) {
                noiseItems.add("vocalEnhance");
            }
            // Empty groups are never put into the map. The same check guards every multi-item
            // group below.
            if (!noiseItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("noise", noiseItems);
            }
            // hasPendingRefresh decides which single device item is shown: the manager item when
            // it is set, the connect item otherwise.
            if (BooleanUtils.isEnabled(function.getMultiDevicesConnect())) {
                ArrayList deviceItems = new ArrayList();
                if (detailMainRecyclerViewManager.hasPendingRefresh) {
                    deviceItems.add("MultiDevicesManagerItem");
                } else {
                    deviceItems.add("MultiDevicesConnectItem");
                }
                detailMainRecyclerViewManager.itemList.put("devices", deviceItems);
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("DetailMainRecyclerViewManager", "addMultiDevicesManagerGroup " + deviceItems);
                }
            }
            ArrayList soundItems = new ArrayList();
            EarphoneDTO earphoneDTO = this.earphone;
            // Whether ZendeDex and the equalizer are supported is decided by static helpers on the
            // manager, using the function block and capability ids.
            if (DetailMainRecyclerViewManager.isZendeDexSupport(function, earphoneDTO, this.isConnected, detailMainRecyclerViewManager.featureIds)) {
                soundItems.add("ZendeDexItem");
            }
            if (DetailMainRecyclerViewManager.isEqualizerSupport(function, detailMainRecyclerViewManager.featureIds)) {
                soundItems.add("EqualizerItem");
            }
            if (BooleanUtils.isTrue(function.getHearingOptimize(), false)) {
                soundItems.add("HearingOptimizeItem");
            }
            // Supplier type 0 reports the manager's deviceType, which is the value the LorveTro
            // and hi-quality checks below rely on.
            LogUtil2.debugLazy("DetailMainRecyclerViewManager", new LogMessageSupplier2(detailMainRecyclerViewManager, 0));
            if (BooleanUtils.isTrue(function.getLorveTro(), false)) {
                // deviceType 1 never gets LorveTroItem. Other types need capability 291 or a live
                // connection.
                if (detailMainRecyclerViewManager.deviceType != 1 && (EarphoneUtils.hasCapability(291, detailMainRecyclerViewManager.featureIds) || this.isConnected)) {
                    soundItems.add("LorveTroItem");
                }
            } else {
                // Hi-quality audio is only considered when the lorveTro flag is not true, so
                // LorveTroItem and HiQualityAudioItem never appear together. Tone quality must be
                // 1 or 2, and deviceType 8 passes even while disconnected.
                int highToneQuality = function.getHighToneQuality();
                if ((highToneQuality == 1 || highToneQuality == 2) && (detailMainRecyclerViewManager.deviceType == 8 || this.isHiQualitySupported || this.isConnected)) {
                    soundItems.add("HiQualityAudioItem");
                }
            }
            // Either the old or the new hearing enhancement flag is enough, but it also needs
            // capability 277 or a live connection. For example, a disconnected device with only
            // the new flag and no 277 gets no item.
            if ((BooleanUtils.isTrue(function.getHearingEnhancement(), false) || BooleanUtils.isTrue(function.getHearingEnhancementNew(), false)) && (EarphoneUtils.hasCapability(277, detailMainRecyclerViewManager.featureIds) || this.isConnected)) {
                soundItems.add("hearingEnhancement");
            }
            if (BooleanUtils.isTrue(function.getAdaptiveVolume(), false)) {
                soundItems.add("AdaptiveVolumeItem");
            }
            if (BooleanUtils.isTrue(function.getSyreNia(), false)) {
                soundItems.add("SyreNiaItem");
            }
            if (!soundItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("sound", soundItems);
            }
            // The ai group collects voice assist, AlveRix, translation and summary items.
            ArrayList aiItems = new ArrayList();
            MelodyModelManager.getInstance().isLabEnabled();
            int voiceWake = function.getVoiceWake();
            // Only wake types 1 and 3 can enable voice assist; any other value, such as 0 or 2,
            // gives false without any platform check.
            if (voiceWake != 1 && voiceWake != 3) {
                voiceAssistSupported = false;
            } else {
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("DetailMainRecyclerViewManager", "hasFunVoiceWake, wakeType: " + function.getVoiceWake() + ", hasCapabilityWakeup: " + EarphoneUtils.hasCapability(20, detailMainRecyclerViewManager.featureIds) + ", osVer: " + DeviceUtils.getOsVersion());
                }
                Application application = AppContext.application;
                // On the special platform, wake type 1 or 3 is enough. On a platform that is
                // neither special nor the device's own, voice assist is off.
                if (DeviceUtils.isSpecialPlatform(application)) {
                    voiceAssistSupported = true;
                } else {
                    if (!DeviceUtils.isOwnPlatform(application)) {
                        voiceAssistSupported = false;
                    } else {
                        // On the own platform, wake type 1 passes at once. Type 3 also needs
                        // capability 20 and an OS version of at least 34, so type 3 on version 33
                        // is rejected.
                        if (function.getVoiceWake() != 1 && (!EarphoneUtils.hasCapability(20, detailMainRecyclerViewManager.featureIds) || DeviceUtils.getOsVersion() < 34)) {
                            voiceAssistSupported = false;
                        } else {
                            voiceAssistSupported = true;
                        }
                    }
                }
            }
            if (voiceAssistSupported) {
                aiItems.add("VoiceAssistItem");
            }
            if (BooleanUtils.isTrue(function.getAlveRix(), false)) {
                aiItems.add("AlveRixItem");
            }
            // Translation needs realtime support and the hasAiTranslate flag. The item is then
            // added if there is no compat block, if the compat block does not ask for the LE
            // check, or if the region check does not report the feature as unsupported.
            if (AiTranslationUtils.isRealtimeTranslationSupported(AppContext.application, function.getAiTranslate(), detailMainRecyclerViewManager.featureIds) && this.hasAiTranslate) {
                if (function.getAiTranslateCompat() == null || !function.getAiTranslateCompat().getNeedCheckLeSupport()
                        || !MelodyRegionUtils.isNotSupportedFeature()) {
                    aiItems.add("AITranslationItem");
                }
            }
            // The summary item depends only on the flag passed to the constructor.
            if (this.hasAiSummary) {
                aiItems.add("AISummaryItem");
            }
            if (!aiItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("ai", aiItems);
            }
            ArrayList gameItems = new ArrayList();
            boolean connected = this.isConnected;
            List<Integer> featureIdList = detailMainRecyclerViewManager.featureIds;
            // GameSetItem takes precedence, so the two game items are mutually exclusive.
            // GameModeItem is tried only as a fallback, using the version number derived from
            // deviceVersions.
            if (DetailMainRecyclerViewManager.isGameModeSupport(connected, function, featureIdList)) {
                gameItems.add("GameSetItem");
            } else if (BooleanUtils.supportsGameMode(function, app.ai.helpers.DeviceUtils.getDeviceVersionNum(detailMainRecyclerViewManager.deviceVersions))) {
                gameItems.add("GameModeItem");
            }
            if (!gameItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("game", gameItems);
            }
            ArrayList otherItems = new ArrayList();
            // Anything thrown while checking spy tap support is caught and logged, so the rest of
            // the list is still built. When the check succeeds, the item class is registered in
            // the static ITEM_CLASSES map, which outlives this run.
            if (BooleanUtils.hasSpyTap(function)) {
                try {
                    boolean spyTapSupported = SpyTapHelper.INSTANCE.isSpyTapSupported(function, earphoneDTO, false);
                    LogUtil2.debugLazy("DetailMainRecyclerViewManager", new BooleanLogSupplier(19, spyTapSupported));
                    if (spyTapSupported) {
                        otherItems.add("SpyTapItem");
                        DetailMainRecyclerViewManager.ITEM_CLASSES.put("SpyTapItem", SpyTapItem.class);
                    }
                } catch (Throwable e) {
                    LogUtil2.error("DetailMainRecyclerViewManager", "addOtherGroup, error: ", e);
                }
            }
            if (BooleanUtils.isTrue(function.getWhiteNoise(), false)) {
                otherItems.add("SoundItem");
            }
            // Any zenMode of 1 or higher adds the item, so both 1 and 5 qualify while 0 does not.
            if (function.getZenMode() >= 1) {
                otherItems.add("ZenModeItem");
            }
            // Spine health is excluded on the special platform and otherwise needs both the flag
            // and capability 294.
            if (!DeviceUtils.isSpecialPlatform(AppContext.application) && BooleanUtils.isTrue(function.getSpineHealth(), false) && EarphoneUtils.hasCapability(294, detailMainRecyclerViewManager.featureIds)) {
                otherItems.add("SpineHealthItem");
            }
            if (BooleanUtils.isTrue(function.getSleepDetection(), false)) {
                otherItems.add("SleepDetectionItem");
            }
            if (BooleanUtils.isTrue(function.getMeetingAssistant(), false) && DeviceUtils.isOwnPlatform(AppContext.application)) {
                otherItems.add("MeetingAssistItem");
            }
            // Because && binds tighter than ||, two routes lead here. One is a take-picture flag
            // together with device support, capability 1039 and a non-limited version. The other
            // is headSetSoundRecord together with binauralRecordSupport, which adds the item even
            // on a limited version.
            if ((BooleanUtils.isTrue(function.getClickTakePic(), false) || BooleanUtils.isTrue(function.getClickTakePicNew(), false)) && DeviceUtils.isSupported(AppContext.application) && EarphoneUtils.hasCapability(1039, detailMainRecyclerViewManager.featureIds) && !DeviceUtils.isLimitedVersion(AppContext.application) || BooleanUtils.isTrue(function.getHeadSetSoundRecord(), false) && FeatureOptions.binauralRecordSupport) {
                LogUtil2.debug("DetailMainRecyclerViewManager", "updateSettingInfos, isTakePicSupport is true");
                otherItems.add("HeadSetShootItem");
            }
            if (BooleanUtils.isTrue(function.getDeviceLostRemind(), false)) {
                otherItems.add("DropDetectionItem");
            }
            // VelriVio control counts as supported only when the flag is set and capability 28 is
            // present. Its result feeds the LabItem decision below.
            if (BooleanUtils.isTrue(function.getControlVelriVioSupport(), false) && EarphoneUtils.hasCapability(28, detailMainRecyclerViewManager.featureIds)) {
                velriVioSupported = true;
            } else {
                velriVioSupported = false;
            }
            LogUtil2.debugLazy("DetailMainRecyclerViewManager", new BooleanLogSupplier(17, velriVioSupported));
            boolean longPressVolume = BooleanUtils.isTrue(function.getLongPressVolume(), false);
            LogUtil2.debugLazy("DetailMainRecyclerViewManager", new ToggleLogSupplier(12, longPressVolume));
            // LabItem is added when either velriVio or longPressVolume holds. Otherwise it is
            // added only on the special platform with bit 0 of fastDiscovery set: for example, 3
            // passes and 2 does not.
            if (!velriVioSupported && !longPressVolume) {
                Application application = AppContext.application;
                if (DeviceUtils.isSpecialPlatform(application)) {
                    MelodyModelManager.getInstance().isLabEnabled();
                    if ((function.getFastDiscovery() & 1) != 0) {
                        otherItems.add("LabItem");
                    }
                }
            } else {
                otherItems.add("LabItem");
            }
            if (!otherItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("other", otherItems);
            }
            // The function block is fetched again for the earphone group. If it is null here, only
            // this group is skipped, and the groups already built stay in the map.
            WhitelistConfigDTO.Function earphoneFunction = whitelistConfigDTO.getFunction();
            if (earphoneFunction == null) {
                LogUtil2.warn("DetailMainRecyclerViewManager", "addEarphoneGroup function null");
            } else {
                ArrayList earphoneItems = new ArrayList();
                // Controls are hidden on the special platform. Elsewhere they need a non-empty
                // control list or controlGuideSupport.
                if (!DeviceUtils.isSpecialPlatform(AppContext.application) && ((earphoneFunction.getControl() != null && !earphoneFunction.getControl().isEmpty()) || BooleanUtils.isTrue(earphoneFunction.getControlGuideSupport(), false))) {
                    earphoneItems.add("controls");
                }
                // A voiceCommand of 1 adds the item unconditionally. A value of 2 needs non-null
                // featureIds and capability 61193. Any other value, such as 0 or 3, never adds it.
                if (earphoneFunction.getVoiceCommand() != 1) {
                    List<Integer> voiceCapabilities = detailMainRecyclerViewManager.featureIds;
                    if (voiceCapabilities != null && earphoneFunction.getVoiceCommand() == 2 && EarphoneUtils.hasCapability(61193, voiceCapabilities)) {
                        earphoneItems.add("VoiceCommandItem");
                    }
                } else {
                    earphoneItems.add("VoiceCommandItem");
                }
                if (BooleanUtils.isTrue(earphoneFunction.getHeadMotion(), false) && EarphoneUtils.hasCapability(308, detailMainRecyclerViewManager.featureIds)) {
                    earphoneItems.add("headMotion");
                }
                // When loadCount is 0 or below, no dress item is added. At exactly 1 the item
                // needs customDress, and at 2 or more it is always added.
                int loadCount = detailMainRecyclerViewManager.loadCount;
                if (loadCount > 0) {
                    if (loadCount != 1) {
                        earphoneItems.add("PersonalDress");
                    } else if (BooleanUtils.isTrue(earphoneFunction.getCustomDress(), false)) {
                        earphoneItems.add("PersonalDress");
                    }
                }
                if (BooleanUtils.isTrue(earphoneFunction.getFindDevice(), false) || BooleanUtils.isTrue(earphoneFunction.getHeyFindDevice(), false)) {
                    earphoneItems.add("findDevice");
                }
                // The item appears only when the companion derives at least one more-setting entry
                // from the whole config and the capability ids.
                if (MoreSettingItem.Companion.getMoreSettingItems(whitelistConfigDTO, detailMainRecyclerViewManager.featureIds).size() > 0) {
                    earphoneItems.add("MoreSettingItem");
                }
                if (BooleanUtils.isTrue(earphoneFunction.getRlmMoreFunction(), false)) {
                    earphoneItems.add("rlmMoreFunctionItem");
                }
                if (!earphoneItems.isEmpty()) {
                    detailMainRecyclerViewManager.itemList.put("earphone", earphoneItems);
                }
            }
            ArrayList aboutItems = new ArrayList();
            // With autoFirmwareUpdate set, its item replaces firmwareVersion. With neither flag
            // set, firmwareVersion is shown. With only rlmMoreFunction set, neither item appears.
            if (BooleanUtils.isTrue(function.getAutoFirmwareUpdate(), false)) {
                aboutItems.add("AutoFirmwareUpdateItem");
            } else if (!BooleanUtils.isTrue(function.getRlmMoreFunction(), false)) {
                aboutItems.add("firmwareVersion");
            }
            if (BooleanUtils.isTrue(function.getFunctionGuide(), false)) {
                aboutItems.add("functionIntroduction");
            }
            if (BooleanUtils.isTrue(function.getFunctionIntroductionGuide(), false)) {
                aboutItems.add("FunctionIntroductionGuide");
            }
            if (this.hasFeedback) {
                aboutItems.add("FeedbackItem");
            }
            // Log collection needs the flag, a non-limited version, a trial build and the own
            // platform; all four must hold.
            if (BooleanUtils.isTrue(function.getCollectLogs(), false) && !DeviceUtils.isLimitedVersion(AppContext.application)) {
                MelodyModelManager.getInstance().isFeatureTwoEnabled();
                if (FeatureOptions.trialVersion && DeviceUtils.isOwnPlatform(AppContext.application)) {
                    MelodyModelManager.getInstance().isLabEnabled();
                    aboutItems.add("collectLogs");
                }
            }
            MelodyRegionUtils.isNotSupportedFeature();
            MelodyModelManager.getInstance().isFeatureTwoEnabled();
            if (!aboutItems.isEmpty()) {
                detailMainRecyclerViewManager.itemList.put("about", aboutItems);
            }
            // Supplier type 1 reports hasLoaded, which is the flag that decides whether the
            // disconnect group is added.
            if (FeatureOptions.isSpatializerSupported()) {
                LogUtil2.debugLazy("DetailMainRecyclerViewManager", new LogMessageSupplier2(detailMainRecyclerViewManager, 1));
                if (detailMainRecyclerViewManager.hasLoaded) {
                    ArrayList disconnectItems = new ArrayList();
                    disconnectItems.add("DisconnectItem");
                    detailMainRecyclerViewManager.itemList.put("disconnect", disconnectItems);
                }
            }
            // The guide group holds a single questionTips item and is added when QuestionTipsItem
            // reports the function for this app context.
            if (QuestionTipsItem.hasFunction(AppContext.application, function)) {
                ArrayList guideItems = new ArrayList();
                guideItems.add("questionTips");
                detailMainRecyclerViewManager.itemList.put("guide", guideItems);
            }
            // The finished map is handed to stringListMap. This step is reached only when the
            // first function lookup was non-null.
            detailMainRecyclerViewManager.stringListMap.submit(detailMainRecyclerViewManager.itemList);
        }
        // This debug line is logged on both paths, including when the function block was missing
        // and nothing was submitted.
        LogUtil2.debug("DetailMainRecyclerViewManager", "refreshListView, submitList");
    }
}
