/*
 * Builds one log message on demand for a Supplier: index picks the message, and param is cast to
 * the one type that message reads. Every field is read when get runs, not when the supplier is
 * made, so the text shows the state at that moment. A param of the wrong type for its index throws
 * ClassCastException from get. Indices 2 and 7, and any index above 20, fall to the final branch.
 */
package app.adapter

import app.obveto.MultipleConnectionFragment
import diagnosis.DiagnosisManager
import app.gamemode.GameModeVO
import app.hearing3.HearingEnhancementDetectingFragment2
import android.location.LocationListener
import app.oneshot.OneshotRepository
import seedling.BatteryWidgetState
import seedling.SeedlingManager
import app.data.model.DeviceInfo3
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.btsdk.settinglib.LeDevice
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.widget.MelodyCOUISwitchPreference
import com.oplus.melody.onespace.items.OneSpaceNoisePreference
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioViewModel
import com.oplus.melody.ui.component.detail.honorwall.HonorWallViewModel
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

/**
 * index and param are fixed at construction, so one instance serves exactly one message.
 */
class LogMessageSupplier(@JvmField val index : Int, @JvmField val param : Any?) : Supplier<Any?> {

    /**
     * Each call rebuilds the string and nothing is cached, so two calls can differ if param's
     * state changes between them.
     */
    override fun get(): Any? = 
    when(index) {
        0 -> {
            // Formatting of the switch preference's state is left to its own buildStateLog.
            MelodyCOUISwitchPreference.buildStateLog(param as MelodyCOUISwitchPreference)
        }
        // The MAC address goes through LogUtil.formatAddress rather than being printed raw.
        1 -> {
            "notifyDeviceStatusChanged data not change, ${LogUtil.formatAddress((param as DeviceInfo).macAddress)}"
        }
        3 -> {
            "getCurrentChildFragment, mCurrentFragment = ${(param as HearingEnhancementActivity).currentFragment}"
        }
        // The fragment is printed through its toString.
        4 -> {
            "turnBack, currentFragment=${param as androidx.fragment.app.Fragment}"
        }
        5 -> {
            "onViewCreated.onHomeClick mCurrentFragment: ${(param as HearingEnhancementActivity.HomeClickHandler).activity.currentFragment}"
        }
        6 -> {
            "onClick.startHearingEnhancementDetection, mClickable: ${(param as HearingEnhancementDetectingFragment2).clickEnabled}"
        }
        8 -> {
            "requestDeviceInfo, diagnosisSupportedItems.size: ${(param as DiagnosisManager).diagnosisItems.size}"
        }
        9 -> {
            "requestDeviceInfo.whenComplete, supportIds: ${(param as DeviceInfo3).supportIds}"
        }
        // IntRef is a shared mutable box, so this prints its element as it stands when get runs.
        10 -> {
            "syncSpeechAssistDialogStatus status = ${(param as Ref.IntRef).element}"
        }
        11 -> {
            "stopRecording from wakeup, address:${LogUtil.formatAddress((param as OneshotRepository).currentDecodeAddress)}"
        }
        12 -> {
            "createNoiseItem: ${(param as OneSpaceNoisePreference).mOneSpaceNoiseVO.mCurrentNoiseMode}"
        }
        13 -> {
            "onCapabilityChanged: mNoNeedReboot = ${(param as MultipleConnectionFragment).isLoading}"
        }
        14 -> {
            "onGameModeStateChanged status:${(param as GameModeVO).status}"
        }
        // Besides param, this reads the global SeedlingManager.listeners, giving one
        // cardId/cardIndex entry per listener; an empty list prints as [].
        15 -> {
            "onBatteryWidgetChanged: batteryWidgetDO=${param as BatteryWidgetState} mSeedlingCardList=${SeedlingManager.listeners.map{ "cardId:${it.cardId} cardIndex:${it.cardIndex}"}}"
        }
        16 -> {
            HearingOptimizeItem.buildItemLog(param as HearingOptimizeItem)
        }
        17 -> {
            HearingOptimizeItem.buildGameSoundLog(param as GameSoundInfo)
        }
        18 -> {
            "onLocationChanged listener = ${param as LocationListener}"
        }
        // After the first cast, param is smart-cast, so the later fields need no cast of their
        // own.
        19 -> {
            "checkStatusChanged: mInitHiRes: ${(param as HighAudioViewModel).initHiRes}, mInitCodec: ${param.initCodec}, hiResOpened: ${param.codecStatus.hiResOpened}, codec: ${param.codecStatus.codec}"
        }
        20 -> {
            "m_bt_le.isLeAudioOpen true, ${param as LeDevice}"
        }
        else -> {
            // Any index not listed above, negatives included, lands here and expects a
            // HonorWallViewModel. A null honor value prints as null.
            val honorInfo = (param as HonorWallViewModel).honorWallInfo.getValue()
            "loadHonorResource:${honorInfo?.run { "productImage:${productImage} divide:${contributorsDivider} background:${background}" }}"
        }
    }
}
