/*
 * Builds the list of tutorial feature names that a given earphone supports. It looks up the
 * whitelist config by version and product id and the earphone by address, and returns an empty
 * list if either of these or the config's function block is missing. Each feature is then checked
 * in a fixed order against whitelist flags, the earphone's capability list and helper checks. Each
 * passing feature's name is appended, and most decisions are logged through supplier objects. If
 * the config has an introductionGuideList, the result is reordered and filtered to follow that
 * list; otherwise it keeps the check order.
 */
package app.featureinfo

import app.ai.helpers.AiTranslationUtils
import app.ai.helpers.MelodyRegionUtils
import app.bluetooth5.BluetoothService2
import app.detail.DetailMainRecyclerViewManager
import app.devicecard.StateFlagsLogSupplier
import app.devicecard4.WhitelistRepository
import app.device.sync.LogMessageSupplier
import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier
import app.melody.suppliers.MessageSupplier
import app.oneshot.FlagLogSupplier
import app.ui.handler.LorveTroTask
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.spy.SpyTapHelper
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseFlagSupplier

object TutorialGuideUtils {
    /**
     * Always returns a new, non-null list. For example, if the guide list maps to VOICE_ASSIST
     * then EQUALIZER and both pass their checks, the result is [VOICE_ASSIST, EQUALIZER], even
     * though EQUALIZER was checked first.
     */
    @JvmStatic
    fun getSupportedFeatures(
        whitelistVer: String?,
        productId: String?,
        address: String?,
    ): ArrayList<String> {
        val supportedFeatureList: ArrayList<String> = ArrayList()
        val configDTO: WhitelistConfigDTO? =
            WhitelistRepository.getInstance().matchConfig(whitelistVer, productId)
        if (configDTO == null) {
            return supportedFeatureList
        }
        val earphoneDTO: EarphoneDTO? =
            EarphoneRepository2.getInstance().getEarphoneByAddress(address)
        if (earphoneDTO == null) {
            return supportedFeatureList
        }
        val featuresDTO: WhitelistConfigDTO.Function? = configDTO.function
        if (featuresDTO == null) {
            return supportedFeatureList
        }
        // EQUALIZER depends on both the whitelist function block and the earphone's earCapability
        // list.
        val isEqualizerSupport: Boolean =
            DetailMainRecyclerViewManager.isEqualizerSupport(
                featuresDTO,
                earphoneDTO.earCapability,
            )
        LogUtil2.d(
            "TutorialGuideUtils",
            LorveTroTask(10, isEqualizerSupport),
        )
        if (isEqualizerSupport) {
            supportedFeatureList.add("EQUALIZER")
        }
        val isZendeDexSupport: Boolean =
            DetailMainRecyclerViewManager.isZendeDexSupport(
                featuresDTO,
                earphoneDTO,
                false,
                earphoneDTO.earCapability,
            )
        LogUtil2.d(
            "TutorialGuideUtils",
            PersonalNoiseFlagSupplier(16, isZendeDexSupport),
        )
        if (isZendeDexSupport) {
            supportedFeatureList.add("SPATIAL_AUDIO")
        }
        // The flag is read with false as its default, and SPATIAL_AUDIO before it came from
        // isZendeDexSupport with false passed in.
        val booleanValue: Boolean =
            BooleanUtils.getOrDefault(featuresDTO.aiClearCall, false)
        LogUtil2.d(
            "TutorialGuideUtils",
            FlagLogSupplier(7, booleanValue),
        )
        if (booleanValue) {
            supportedFeatureList.add("AI_CLEAR_CALL")
        }
        val booleanValue2: Boolean =
            BooleanUtils.getOrDefault(
                featuresDTO.strongNoiseReductionRealTime,
                false,
            )
        LogUtil2.d(
            "TutorialGuideUtils",
            LorveTroTask(12, booleanValue2),
        )
        if (booleanValue2) {
            supportedFeatureList.add("NOISE_REALTIME")
        }
        LogUtil2.d(
            "TutorialGuideUtils",
            EarphoneLogSupplier(earphoneDTO, 1),
        )
        // SMART_BLUETOOTH comes from the earphone's own flag, not from the whitelist.
        if (earphoneDTO.supportSmartBluetooth) {
            supportedFeatureList.add(
                "SMART_BLUETOOTH",
            )
        }
        // true when any control entry has the lowest support bit set
        val contains: Boolean = featuresDTO.control.any { (it.support and 1) != 0 }
        val isVoiceWakeSupport: Boolean =
            DetailMainRecyclerViewManager.isVoiceWakeSupport(
                featuresDTO,
                earphoneDTO.earCapability,
            )
        LogUtil2.d(
            "TutorialGuideUtils",
            StateFlagsLogSupplier(5, contains, isVoiceWakeSupport),
        )
        // VOICE_ASSIST passes if either check holds. For example, control entries with support
        // values 2 and 3 give 2 and 1 = 0 and 3 and 1 = 1, so contains is true. An empty control
        // list gives false.
        if (contains || isVoiceWakeSupport) {
            supportedFeatureList.add("VOICE_ASSIST")
        }
        // The isLeAudioOpen query runs for every earphone reaching this point, whatever the feature
        // results. A null locator skips it.
        BluetoothService2.ServiceLocator.getInstance()?.isLeAudioOpen(earphoneDTO.macAddress)
        val isRealtimeTranslationSupported: Boolean =
            AiTranslationUtils.isRealtimeTranslationSupported(
                AppContext.context,
                featuresDTO.aiTranslate,
                earphoneDTO.earCapability,
            )
        val isEarTranslateSupported: Boolean =
            AiTranslationUtils.isEarTranslateSupported(AppContext.context)
        LogUtil2.d(
            "TutorialGuideUtils",
            LogMessageSupplier(6, isRealtimeTranslationSupported, isEarTranslateSupported),
        )
        // AI_TRANSLATION needs both translation checks. It is then blocked only when a compat
        // block exists, asks for the LE check, and the region check reports the feature as
        // unsupported. A null compat block never blocks it.
        if (isRealtimeTranslationSupported && isEarTranslateSupported) {
            val aiTranslateCompatDTO: WhitelistConfigDTO.AiTranslateCompat? =
                featuresDTO.aiTranslateCompat
            val isLeCheckFailed: Boolean =
                aiTranslateCompatDTO != null && aiTranslateCompatDTO.needCheckLeSupport &&
                    MelodyRegionUtils.isNotSupportedFeature()
            if (!isLeCheckFailed) {
                supportedFeatureList.add("AI_TRANSLATION")
            }
        }
        val isAiSummarySupport: Boolean =
            DetailMainRecyclerViewManager.isAiSummarySupport(
                featuresDTO,
                earphoneDTO.earCapability,
            )
        LogUtil2.d(
            "TutorialGuideUtils",
            PersonalNoiseFlagSupplier(14, isAiSummarySupport),
        )
        if (isAiSummarySupport) {
            supportedFeatureList.add("AI_SUMMARY")
        }
        // MULTI_CONNECT needs the whitelist flag and capability 274 in earCapability; the && skips
        // the capability lookup when the flag is false.
        val booleanValue3: Boolean =
            BooleanUtils.isTrue(featuresDTO.multiDevicesConnect, false) &&
                EarphoneUtils.isCapabilitySupported(274, earphoneDTO.earCapability)
        LogUtil2.d(
            "TutorialGuideUtils",
            FlagLogSupplier(5, booleanValue3),
        )
        if (booleanValue3) {
            supportedFeatureList.add(
                "MULTI_CONNECT",
            )
        }
        // Any Throwable from the SPY_TAP check is logged and only drops that feature. The checks
        // after it still run.
        if (BooleanUtils.hasSpyTap(featuresDTO)) {
            try {
                val isSpyTapSupported: Boolean =
                    SpyTapHelper.isSpyTapSupported(featuresDTO, earphoneDTO, false)
                LogUtil2.d(
                    "TutorialGuideUtils",
                    LorveTroTask(11, isSpyTapSupported),
                )
                if (isSpyTapSupported) {
                    supportedFeatureList.add("SPY_TAP")
                }
            } catch (th: Throwable) {
                LogUtil2.e(
                    "TutorialGuideUtils",
                    "addOtherGroup, error: ",
                    th,
                )
            }
        }
        // ADAPTIVE_HEARING is added for every earphone that reaches this point, with no check.
        supportedFeatureList.add("ADAPTIVE_HEARING")
        // A voiceCommand of 1 adds VOICE_COMMAND directly. A value of 2 adds it only when
        // earCapability is non-null and contains 61193. Any other value adds nothing.
        if (featuresDTO.voiceCommand != 1) {
            val earCapability: List<Int>? = earphoneDTO.earCapability
            if (earCapability != null &&
                featuresDTO.voiceCommand == 2 &&
                EarphoneUtils.isCapabilitySupported(61193, earCapability)
            ) {
                supportedFeatureList.add(
                    "VOICE_COMMAND",
                )
            }
        } else {
            supportedFeatureList.add("VOICE_COMMAND")
        }
        // GAME_LOW_LATENCY is decided by isGameModeSupport with false as its first argument.
        if (DetailMainRecyclerViewManager.isGameModeSupport(
                false,
                featuresDTO,
                earphoneDTO.earCapability,
            )
        ) {
            supportedFeatureList.add("GAME_LOW_LATENCY")
        }
        val booleanValue4: Boolean = BooleanUtils.getOrDefault(featuresDTO.alveRix, false)
        LogUtil2.d(
            "TutorialGuideUtils",
            PersonalNoiseFlagSupplier(15, booleanValue4),
        )
        if (booleanValue4) {
            supportedFeatureList.add(
                "SPEECH_PERCEPTION",
            )
        }
        val booleanValue5: Boolean = BooleanUtils.getOrDefault(featuresDTO.deviceLostRemind, false)
        LogUtil2.d(
            "TutorialGuideUtils",
            FlagLogSupplier(6, booleanValue5),
        )
        if (booleanValue5) {
            supportedFeatureList.add(
                "DROP_DETECTION",
            )
        }
        val introductionGuideList: List<Int>? = featuresDTO.introductionGuideList
        // With no guide list, every passing feature is returned in check order.
        if (introductionGuideList == null) {
            return supportedFeatureList
        }
        val arrayList: ArrayList<String> = ArrayList()
        // Each integer maps to the name of the first DiagnosisChecks entry with that value. An
        // integer with no match becomes an empty string, which never matches a feature name and so
        // is dropped below.
        for (integer in introductionGuideList) {
            arrayList.add(
                DiagnosisChecks.entries.firstOrNull { it.value == integer }?.name ?: "",
            )
        }
        val arrayList2: ArrayList<String> = ArrayList()
        // Only guide entries that passed a check are kept, in guide order. A duplicated guide
        // integer appears twice in the result if its feature passed.
        for (str in arrayList) {
            if (supportedFeatureList.contains(str)) {
                arrayList2.add(str)
            }
        }
        LogUtil2.d(
            "TutorialGuideUtils",
            MessageSupplier(arrayList2, 14),
        )
        // The result is a fresh copy of the filtered list.
        return ArrayList<String>(arrayList2)
    }
}
