/*
 * Supports the device detail page's feature list. An instance keeps the page's fragment and view
 * model together with the loaded whitelist config, feature ids, device versions and load flags.
 * Static predicates decide whether a row applies by combining the whitelist function config, the
 * earphone's supported feature id list, the phone's SDK level and device settings. refreshListView
 * takes a snapshot of the whitelist config and hands the rebuild to a DetailTask on the common
 * ForkJoinPool, so list work leaves the calling thread. ITEM_CLASSES maps the string keys used for
 * rows to the item classes that render them.
 */
package app.detail;

import android.os.Build;
import android.text.TextUtils;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem;
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem;
import com.oplus.melody.ui.component.detail.aisummary.AISummaryItem;
import com.oplus.melody.ui.component.detail.aitranslation.AITranslationItem;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem;
import com.oplus.melody.ui.component.detail.camera.HeadsetShootItem;
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem;
import com.oplus.melody.ui.component.detail.connectioninfo.ConnectionInfoItem;
import com.oplus.melody.ui.component.detail.connectioninfo.DisconnectItem;
import com.oplus.melody.ui.component.detail.deviceinfo.DeviceInfoItem;
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem;
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem;
import com.oplus.melody.ui.component.detail.dropdetection.DropDetectionItem;
import com.oplus.melody.ui.component.detail.earphonefunctionsettings.EarphoneControlsItem;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;
import com.oplus.melody.ui.component.detail.feedback.FeedbackItem;
import com.oplus.melody.ui.component.detail.finddevice.FindDeviceItem;
import com.oplus.melody.ui.component.detail.firmwareversion.FirmwareVersionItem;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem;
import com.oplus.melody.ui.component.detail.functionintroduction.FunctionIntroductionItem;
import com.oplus.melody.ui.component.detail.functionintroductionguide.FunctionIntroductionGuideItem;
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem;
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem;
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionItem;
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem;
import com.oplus.melody.ui.component.detail.lab.LabItem;
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem;
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistItem;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingItem;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;
import com.oplus.melody.ui.component.detail.opsreduction.OpsReductionItem;
import com.oplus.melody.ui.component.detail.questiontips.QuestionTipsItem;
import com.oplus.melody.ui.component.detail.rlmmorefunction.RlmMoreFunctionItem;
import com.oplus.melody.ui.component.detail.sleepdetection.SleepDetectionItem;
import com.oplus.melody.ui.component.detail.sound.SoundItem;
import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem;
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem;
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionItem;
import com.oplus.melody.ui.component.detail.spinehealth.SpineHealthItem;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;
import com.oplus.melody.ui.component.detail.vocalenhance.VocalEnhanceSwitchItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem;
import com.oplus.melody.ui.component.detail.voiceassist.VoiceCommandItem;
import com.oplus.melody.ui.component.detail.zenmode.ZenModeItem;

import app.ai.helpers.AiSummaryUtils;
import app.ai.helpers.SpatialUtils;
import app.async.LiveDataRecord;
import app.earphone.bluetooth.ModelViewItem;
import app.events2.LatestValueLiveData;
import app.model.MelodyModelManager;
import meltetec.AccountRepository;
import meltetec.AutoSwitchLinkRepository;
import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ForkJoinPool;

public final class DetailMainRecyclerViewManager {
    private static final String TAG = "DetailMainRecyclerViewManager";
    /**
     * Filled once in the static block when the class initialises, and shared by every instance.
     * Several keys point at the same class, so the key, not the class, tells rows apart.
     */
    public static final HashMap<String, Class<?>> ITEM_CLASSES = new HashMap<>();
    /**
     * Holds the owning fragment despite its name; it is set by the constructor and returned by
     * getFragment.
     */
    public DetailMainFragment adapter = null;
    public final DetailMainViewModel viewModel;
    public LiveDataRecord<DetailEarphoneVO> dataLoader = null;
    public ArrayMap itemList = new ArrayMap<>();
    public List<DeviceVersionDTO> deviceVersions;
    public List<Integer> featureIds;
    public WhitelistConfigDTO whitelistConfig;
    public int deviceType;
    public boolean refreshing = false;
    public int loadCount = 0;
    public boolean hasPendingRefresh = false;
    public boolean hasLoaded = false;
    /** The detail page's data observers are registered once per manager. */
    public boolean observersRegistered = false;
    /** The running earphone subscription of the page; cancelled and dropped before a new one. */
    public kotlinx.coroutines.Job earphoneSubscription = null;
    public final LatestValueLiveData<Map<String, List<String>>> stringListMap = new LatestValueLiveData<>();


    public DetailMainRecyclerViewManager(DetailMainFragment fragment, DetailMainViewModel viewModel) {
        this.adapter = fragment;
        this.viewModel = viewModel;
    }

    /** The detail page that owns this manager; its observers live as long as it does. */
    public DetailMainFragment getFragment() {
        return this.adapter;
    }

    /**
     * True only when all four checks pass, in this order: AI summary is available on the
     * application, the SDK level is at least 34, the function's AI summary flag is true (a null
     * flag counts as false), and feature id 302 is in the list. A null function throws once the
     * first two checks pass.
     */
    public static boolean isAiSummarySupport(WhitelistConfigDTO.Function function, List<Integer> arrayList) {
        return AiSummaryUtils.isAiSummaryAvailable(AppContext.application) && DeviceUtils.getSdkVersion() >= 34 && BooleanUtils.orDefault(function.getAiSummary(), false)
                && (EarphoneUtils.isSupportFunction(302, arrayList));
    }

    /**
     * Decides whether the automatic link switching row is added. Every step that fails returns
     * false, and true comes only from AutoSwitchLinkRepository confirming that this earphone's
     * address and account key are bound to the ssoid. A null function or earphone is logged as an
     * error and answered with false.
     */
    public static boolean isAutoSwitchLinkSupport(WhitelistConfigDTO.Function function, EarphoneDTO earphone) {
        if (function == null) {
            LogUtil2.error(TAG, "isAutoSwitchLinkSupport function is null!");
            return false;
        } else if (earphone == null) {
            LogUtil2.error(TAG, "isAutoSwitchLinkSupport earphone is null!");
            return false;
        } else if (DeviceUtils.supportsAutoSwitchLink(AppContext.application)) {
            MelodyModelManager.getInstance().isFeatureTwoEnabled();
            if (BooleanUtils.orDefault(function.getAutoSwitchLink(), false)) {
                String macAddress = earphone.getMacAddress();
                String accountKey = earphone.getAccountKey();
                // Yields null when AccountRepository.Holder.getInstance() is null or when the
                // ZenModeValueFunction(12) mapping gives null. Either case later fails the empty
                // check.
                String ssoid = (String) Optional.ofNullable(AccountRepository.Holder.getInstance())
                        .map(new ZenModeValueFunction(12)).orElse(null);
                if (LogUtil2.isDebugEnabled()) {
                    // The address and key are logged only in masked form, and for the ssoid only
                    // whether it is empty, never its value.
                    LogUtil2.debug(TAG, "isAutoSwitchLinkSupport AutoSwitchLink addr = " + LogUtil2.maskAddress(macAddress) + ", getSupportBindAccount = " + earphone.getSupportBindAccount() + ", accountKey = " + LogUtil2.maskKey(accountKey) + ", ssoid isEmpty = " + TextUtils.isEmpty(ssoid));
                }
                // The bound lookup runs only when the address, account key and ssoid are all
                // non-empty and the earphone supports account binding. For example, an empty
                // account key skips the lookup and falls through to the "do not add" log.
                if (!(TextUtils.isEmpty(macAddress) || !earphone.getSupportBindAccount() || TextUtils.isEmpty(accountKey) || TextUtils.isEmpty(ssoid))) {
                    if (AutoSwitchLinkRepository.getInstance().isAutoSwitchLinkBound(macAddress, accountKey, ssoid)) {
                        LogUtil2.debug(TAG, "isAutoSwitchLinkSupport AutoSwitchLink add item!");
                        return true;
                    }
                }
                LogUtil2.debug(TAG, "isAutoSwitchLinkSupport AutoSwitchLink do not add item!");
                return false;
            }
            // Reached when the whitelist flag is false or null; unlike the path above, nothing is
            // logged.
            return false;
        } else {
            return false;
        }
    }

    /** Automatic link switching needs the product function and a known earphone. */
    public static boolean isAutoSwitchLinkSupported(WhitelistConfigDTO.Function function, EarphoneDTO earphone) {
        // Unlike isAutoSwitchLinkSupport, this checks neither phone support nor account binding.
        // Only the null checks and BooleanUtils.isEnabled on the function's flag decide.
        return function != null && earphone != null && BooleanUtils.isEnabled(function.getAutoSwitchLink());
    }

    /**
     * Needs both a game sound source and a support signal. The source is a game sound list that
     * AppContext.isEmpty reports as not empty, or else the BrLeCoexist flag together with
     * GameSetItem.isBrLeCoexist on the list. The signal is feature id 1059, the flag z, or
     * isBrLeCoexist again. For example, an empty sound list with the flag true and isBrLeCoexist
     * true passes both parts, while the same list with the flag false fails whatever z is.
     */
    public static boolean isGameModeSupport(boolean z, WhitelistConfigDTO.Function function, List<Integer> arrayList) {
        return (!AppContext.isEmpty(function.getGameSoundList()) || BooleanUtils.orDefault(function.getBrLeCoexist(), false) && GameSetItem.isBrLeCoexist(arrayList)) && (EarphoneUtils.isSupportFunction(1059, arrayList) || z || GameSetItem.isBrLeCoexist(arrayList));
    }

    /**
     * Checks run in order and the first match decides. Headset support comes first: non-null
     * spatial types plus feature id 61187 or the flag z returns true before the SDK gate, so it
     * also holds on API level 32 and below. Otherwise phone support needs API level above 32, a
     * non-empty product id, no feature id 61188, non-null spatial types, SpatialUtils accepting
     * the address, and DeviceUtils.isZendeDexDisabled returning false.
     */
    public static boolean isZendeDexSupport(WhitelistConfigDTO.Function function, EarphoneDTO earphone, boolean z, List<Integer> arrayList) {
        if (!(function.getSpatialTypes() == null || !(EarphoneUtils.isSupportFunction(61187, arrayList) || z))) {
            LogUtil2.debug(TAG, "isZendeDexSupport: headset support");
            return true;
        } else if (Build.VERSION.SDK_INT <= 32) {
            LogUtil2.debug(TAG, "sdk_init lower T");
            return false;
        } else if (TextUtils.isEmpty(earphone.getProductId())) {
            LogUtil2.debug(TAG, "isZendeDexSupport pid is empty");
            return false;
        } else if (EarphoneUtils.isSupportFunction(61188, arrayList)) {
            LogUtil2.debug(TAG, "do not support imu");
            return false;
        } else if (function.getSpatialTypes() == null || !SpatialUtils.isPhoneSupportSpatial(earphone.getMacAddress()) || DeviceUtils.isZendeDexDisabled(AppContext.application)) {
            return false;
        } else {
            LogUtil2.debug(TAG, "isZendeDexSupport: phone support");
            return true;
        }
    }

    /**
     * Equalizer values 1 to 4 qualify on their own. Any other value needs the custom equalizer
     * flag set to true and feature id 1048 in the list. For example, value 0 with the flag true
     * and 1048 present returns true, while value 5 without the flag returns false.
     */
    public static boolean isEqualizerSupport(WhitelistConfigDTO.Function function, List<Integer> arrayList) {
        int equalizer = function.getEqualizer();
        return equalizer == 1 || equalizer == 2 || equalizer == 3 || equalizer == 4 || (BooleanUtils.orDefault(function.getCustomEqualizer(), false) && EarphoneUtils.isSupportFunction(1048, arrayList));
    }

    /**
     * A null function or list returns false. Voice wake value 1 returns true outright, value 3
     * also needs feature id 20 and SDK level 34 or higher, and any other value returns false. For
     * example, value 3 on SDK 33 returns false even when feature 20 is present.
     */
    public static boolean isVoiceWakeSupport(WhitelistConfigDTO.Function function, List<Integer> arrayList) {
        if (function == null || arrayList == null) {
            return false;
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        int voiceWake = function.getVoiceWake();
        if (!(voiceWake == 1 || voiceWake == 3)) {
            return false;
        }
        return function.getVoiceWake() == 1 || (EarphoneUtils.isSupportFunction(20, arrayList) && DeviceUtils.getSdkVersion() >= 34);
    }

    /**
     * Needs whitelistConfig to be loaded first. The field is copied to a local once, so a later
     * change to the field does not reach the queued task. A null config, a null
     * ZenModeValueFunction(7) mapping or a null address only logs an error. Otherwise a DetailTask
     * gets this manager, the address, the mapped function, the config and a trailing 0, and runs
     * on the common ForkJoinPool, so this method returns before the task has run.
     */
    public final void refreshListView(String address) {
        WhitelistConfigDTO config = this.whitelistConfig;
        WhitelistConfigDTO.Function function = (WhitelistConfigDTO.Function) Optional.ofNullable(config).map(new ZenModeValueFunction(7)).orElse(null);
        if (function == null || address == null) {
            LogUtil2.error(TAG, "refreshListView function is null!");
        } else {
            ForkJoinPool.commonPool().execute(new DetailTask(this, address, function, config, 0));
        }
    }

    static {
        ITEM_CLASSES.put("modelview", ModelViewItem.class);
        ITEM_CLASSES.put("connectionInfo", ConnectionInfoItem.class);
        ITEM_CLASSES.put("NoiseReductionItem", NoiseReductionItem.class);
        ITEM_CLASSES.put("OpsReductionItem", OpsReductionItem.class);
        ITEM_CLASSES.put("HeadSetShootItem", HeadsetShootItem.class);
        ITEM_CLASSES.put("EqualizerItem", EqualizerItem.class);
        ITEM_CLASSES.put("fitDetection", FitDetectionItem.class);
        ITEM_CLASSES.put("controls", EarphoneControlsItem.class);
        ITEM_CLASSES.put("headMotion", HeadMotionItem.class);
        ITEM_CLASSES.put("findDevice", FindDeviceItem.class);
        ITEM_CLASSES.put("rlmMoreFunctionItem", RlmMoreFunctionItem.class);
        ITEM_CLASSES.put("MultiDevicesConnectItem", MultiDevicesConnectItem.class);
        ITEM_CLASSES.put("functionIntroduction", FunctionIntroductionItem.class);
        ITEM_CLASSES.put("AutoFirmwareUpdateItem", AutoFirmwareUpdateItem.class);
        ITEM_CLASSES.put("firmwareVersion", FirmwareVersionItem.class);
        ITEM_CLASSES.put("questionTips", QuestionTipsItem.class);
        ITEM_CLASSES.put("FunctionIntroductionGuide", FunctionIntroductionGuideItem.class);
        ITEM_CLASSES.put("vocalEnhance", VocalEnhanceSwitchItem.class);
        ITEM_CLASSES.put("hearingEnhancement", HearingEnhancementItem.class);
        ITEM_CLASSES.put("ZenModeItem", ZenModeItem.class);
        ITEM_CLASSES.put("SoundItem", SoundItem.class);
        ITEM_CLASSES.put("SavePowerItem", LongPowerItem.class);
        ITEM_CLASSES.put("FreeDialogItem", FreeDialogItem.class);
        ITEM_CLASSES.put("HiQualityAudioItem", HiQualityAudioItem.class);
        ITEM_CLASSES.put("GameModeItem", GameModeItem.class);
        ITEM_CLASSES.put("VoiceAssistItem", VoiceAssistItem.class);
        ITEM_CLASSES.put("collectLogs", CollectLogsItem.class);
        ITEM_CLASSES.put("diagnostic", DiagnosticItem.class);
        ITEM_CLASSES.put("PersonalDress", PersonalDressItem.class);
        ITEM_CLASSES.put("LabItem", LabItem.class);
        ITEM_CLASSES.put("HighAudioItem", HighAudioItem.class);
        ITEM_CLASSES.put("SpatialSoundItem", SpatialSoundItem.class);
        ITEM_CLASSES.put("SpatialAudioItem", SpatialAudioItem.class);
        // The rows that the setting list names by their features' names (SettingInfosUpdater).
        ITEM_CLASSES.put("ZendeDexItem", SpatialAudioItem.class);
        ITEM_CLASSES.put("LorveTroItem", HighAudioItem.class);
        ITEM_CLASSES.put("SyreNiaItem", AdaptiveEarItem.class);
        ITEM_CLASSES.put("AlveRixItem", SpeechPerceptionItem.class);
        ITEM_CLASSES.put("SpineHealthItem", SpineHealthItem.class);
        ITEM_CLASSES.put("GameSetItem", GameSetItem.class);
        ITEM_CLASSES.put("AITranslationItem", AITranslationItem.class);
        ITEM_CLASSES.put("AISummaryItem", AISummaryItem.class);
        ITEM_CLASSES.put("SleepDetectionItem", SleepDetectionItem.class);
        ITEM_CLASSES.put("AdaptiveVolumeItem", AdaptiveVolumeItem.class);
        // AdaptiveEarItem is also reached through SyreNiaItem above, and SpeechPerceptionItem
        // through AlveRixItem, so each of these classes serves two keys.
        ITEM_CLASSES.put("AdaptiveEarItem", AdaptiveEarItem.class);
        ITEM_CLASSES.put("SpeechPerceptionItem", SpeechPerceptionItem.class);
        ITEM_CLASSES.put("MoreSettingItem", MoreSettingItem.class);
        ITEM_CLASSES.put("FeedbackItem", FeedbackItem.class);
        ITEM_CLASSES.put("VoiceCommandItem", VoiceCommandItem.class);
        ITEM_CLASSES.put("MeetingAssistItem", MeetingAssistItem.class);
        ITEM_CLASSES.put("HearingOptimizeItem", HearingOptimizeItem.class);
        ITEM_CLASSES.put("DeviceInfoItem", DeviceInfoItem.class);
        ITEM_CLASSES.put("MultiDevicesManagerItem", MultiDevicesManagerItem.class);
        ITEM_CLASSES.put("DropDetectionItem", DropDetectionItem.class);
        ITEM_CLASSES.put("DisconnectItem", DisconnectItem.class);
    }
}
