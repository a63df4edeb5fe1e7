/*
 * Builds log message text from a kind number and the object to describe, doing the string work
 * inside get() rather than at the call site; MessengerLiveData passes kind 0 with itself from
 * onInactive.
 */
package app.async

import android.content.SharedPreferences
import app.device3.DeviceStatus
import app.gamemode.GameModeMainVO
import app.hearing3.HearingEnhancementListFragment
import app.earphone4.HearingOptimizeState
import seedling.SeedlingHeadsetState
import app.ui.handler.SummaryHelper
import app.ui.handler.PlayToneStateMachine
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo
import com.oplus.melody.btsdk.api.data.OneshotEncodeState
import com.oplus.melody.btsdk.settinglib.LeDevice
import com.oplus.melody.common.widget.MelodyCOUISwitchPreference
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference
import com.oplus.postmanservice.diagnosisengine.IDetectCallback
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

/**
 * Target is kept as a reference, so its fields are read when get() runs, not when the supplier is
 * created.
 */
class LogMessageSupplier2(val kind: Int, val target: Any?) : Supplier<Any> {
    override fun get(): Any {
        // Copied into a local once, so every branch casts the same reference.
        val target = target
        // Each kind casts target to a fixed type, and a mismatched target throws
        // ClassCastException from get(). Kinds 6, 9, 12, 15, 18, 21, 22, 27 and the default cast
        // to nullable types, so a null target prints as "null". The other kinds throw on null. Any
        // kind not listed gives the onDeviceChanged message.
        return when (kind) {
            // Prints the request code of a MessengerLiveData: what 42 gives "onInactive 42".
            0 -> StringBuilder().append("onInactive ").append((target as MessengerLiveData<*>).what).toString()
            // Logs only the preference's hashCode, not its contents.
            1 -> StringBuilder().append("FindDevicePreference connection ").append((target as FindDevicePreference).hashCode()).toString()
            2 -> StringBuilder().append("transitionToState =").append((target as SummaryHelper.AcLog).name).toString()
            3 -> StringBuilder().append("isIdle = ").append((target as PlayToneStateMachine).isIdle).toString()
            // Kinds 5, 20, 23 and 25 hand the whole text to a describe function of the target's
            // class.
            5 -> MelodyCOUISwitchPreference.describe(target as MelodyCOUISwitchPreference)
            6 -> StringBuilder().append("EarDeviceCardViewModel.registerOnSharedPreferenceChangeListener, sp = ").append(target as SharedPreferences?).toString()
            9 -> StringBuilder().append("onEarScanResult called, ").append(target as EarScanResultDTO?).toString()
            // Reaches through the listener to its activity and logs that activity's
            // currentFragment.
            10 -> StringBuilder().append("onViewCreated.onRecentClick mCurrentFragment: ").append((target as HearingEnhancementActivity.RecentClickListener).activity.currentFragment).toString()
            12 -> StringBuilder().append("clickPrev current node task test complete, info:").append(target as HearingDetectInfoDTO?).toString()
            // The value follows the label with no space, so true gives "refresh
            // mSwitchStatustrue".
            13 -> StringBuilder().append("refresh mSwitchStatus").append((target as HearingEnhancementListFragment).hearingEnhanceEnabled).toString()
            14 -> {
                // Calls bothInEar() and then logs the full toString of the same object.
                val earStatusDTO = target as EarStatusDTO
                StringBuilder().append("onEarStatusInfoChanged, bothInEar: ").append(earStatusDTO.bothInEar()).append(", statusInfo: ").append(earStatusDTO.toString()).toString()
            }
            15 -> StringBuilder().append("EVENT_ID_BT_ONE_SHOT_ENCODE_STATE encodeState = ").append(target as OneshotEncodeState?).toString()
            // A BooleanRef holds a captured local var, so this logs its value at the moment get()
            // runs, which may differ from its value when the supplier was made.
            16 -> StringBuilder().append("isSupportOneshot :").append((target as Ref.BooleanRef).element).toString()
            17 -> StringBuilder().append("initContentFragment ACTION_DOWN dismiss! mIsShowAnimating =").append((target as OneSpaceDetailActivity).basicFunctionEnabled).toString()
            18 -> StringBuilder().append("registerCallback, cb: ").append(target as IDetectCallback?).toString()
            19 -> StringBuilder().append("setDefaultImg mDeviceType: ").append((target as OneSpaceHeaderPreference).deviceType).toString()
            20 -> AutoSwitchLinkSwitchPreference.describe(target as AutoSwitchLinkSwitchPreference)
            21 -> StringBuilder().append("onGameModeMainStateChanged: ").append(target as GameModeMainVO?).toString()
            22 -> StringBuilder().append("onHeadsetChanged: ").append(target as SeedlingHeadsetState?).toString()
            23 -> HandheldDeviceInfo.describe(target as HandheldDeviceInfo)
            25 -> HearingEnhancementItem.describe(target as HearingEnhancementItem)
            // Kind 26 calls HearingOptimizeItem.describe, but the target must be a
            // HearingOptimizeState.
            26 -> HearingOptimizeItem.describe(target as HearingOptimizeState)
            27 -> StringBuilder().append("m_bt_le.getGroupOtherDevice, ").append(target as LeDevice?).toString()
            else -> StringBuilder().append("onDeviceChanged:").append(target as DeviceStatus?).toString()
        }
    }
}
