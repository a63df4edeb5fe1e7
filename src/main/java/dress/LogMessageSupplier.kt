/*
 * Builds log text on demand, so the string is composed only when get is called. The kind field
 * picks one of twenty message shapes, and first and second are cast to the types that shape
 * expects. Most branches return a String, but kind 11 returns whatever the preferences store reads
 * for the key.
 */
package dress

import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.PersonalDressInfoDO
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.provider.BatteryProvider
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.mydevices.sdk.device.DeviceInfo
import app.hearing3.GoldHearingDetectFragment
import app.ui.handler.PlayToneStateMachine
import app.hearing3.HearingEnhanceDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import kotlin.jvm.internal.Ref
import prefs.PrefsStore
import java.util.function.Supplier

/**
 * Lazily built log messages; [kind] selects the message, [first] and [second] are its values.
 */
class LogMessageSupplier(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Supplier<Any?> {

    /**
     * Takes a String key and forwards it unchanged to the primary constructor.
     */
    constructor(kind: Int, key: String?, value: Any?) : this(kind, key as Any?, value)

    override fun get(): Any? {
        // Kind 15 and any kind outside 0 to 19 fall through to the battery provider query description.
        return when (kind) {
            0 -> {
                // A second value of any other type makes get throw ClassCastException, which holds
                // for every cast below.
                val priority = (second as PersonalDressInfoDO).priority
                "updateNewData key = $first priority = $priority"
            }
            1 -> {
                val data = first as PersonalDressDTO.PersonalDressData
                val viewModel = second as PersonalDressDetailViewModel
                "setThemeToneWithProgress themeId:" + data.themeId + " tone isEmpty:" +
                    TextUtils.isEmpty(data.toneUrl) + " mCleared:" + viewModel.mCleared
            }
            2 -> {
                // Only whether the source is null is logged, not the source itself.
                val sourceMissing = first == null
                val coverFile = (second as PersonalDressViewModel).coverFile
                "requestDefaultCover complete source==null:" + sourceMissing + " fileExist:" + coverFile?.exists()
            }
            3 -> {
                val id = (first as DressSeriesDTO.SeriesData).id
                // A null DTO or a null dress list both give a count of 0.
                val count = (second as DressBySeriesDTO?)?.personalDressData?.size ?: 0
                "startRequestDressBySeriesDto completed seriesId:$id, dressCount:$count"
            }
            4 -> "applyCarouselDress success:$first carouselId=$second"
            5 -> {
                val sourceMissing = first == null
                val coverFile = (second as CarouselDressEditViewModel).coverFile
                "requestDefaultCover complete source==null:" + sourceMissing + " fileExist:" + coverFile?.exists()
            }
            6 -> "registerSpChangeListener $first size=$second"
            7 -> "insertProvisionalWhitelist $first old=$second"
            8 -> "startListen " + (second as Message).what + " key=" + first
            9 -> {
                val monitor = first as PlayToneStateMachine
                "onEarStatusInfoChanged  earStatus = " + second + ", listeners num = " + monitor.earStatusListeners.size
            }
            10 -> {
                // The MAC address is masked before it goes into the text.
                val address = LogUtil2.maskAddress((second as DeviceInfo).macAddress)
                "deleteDevice isInAccountBondDeviceList=$first, adr=$address"
            }
            // This kind yields a stored value read at get time rather than a composed message.
            11 -> (second as PrefsStore).read(first as String?)
            12 -> {
                val currentFragment = (second as GoldHearingDetectFragment).currentFragment
                "switchToEarScanFragment, detectionId = $first, mCurrentFragment = $currentFragment"
            }
            13 -> "onEnhanceDataMapChanged mDetectionId: " + (first as HearingEnhanceDetectFragment).detectionId +
                ", enhanceDataMap: " + second
            14 -> "onClick, mBtnClickable: " + (first as HearingEnhancementDetectingFragment).clickable +
                ", getId: " + (second as View).id
            16 -> {
                // The element is read when get runs, so the text shows the captured variable's
                // value at logging time, not at construction.
                val result = (second as Ref.ObjectRef<*>).element
                "findConfigFromDiagnosisList.mergeConfig, base: $first, result: $result"
            }
            // The switch value comes from an IntRef, so it reflects the value when get runs.
            17 -> "updateOneshotSwitch newSwitchValue:" + (second as kotlin.jvm.internal.Ref.IntRef).element + ", adr:" +
                LogUtil2.maskAddress(first as String?)
            18 -> "dealManualResult. diagnosisId: $first, resultData: $second"
            19 -> {
                val connectState = (first as Ref.ObjectRef<*>).element
                // Both values are read at get time, so later changes to the ref or the preference
                // show up in the message.
                val canConnectFailed = (second as OneSpaceConnectPreference).pendingConnect
                "onConnectChange connectState = $connectState, mCanConnectFailed = $canConnectFailed"
            }
            else -> {
                // When first is not a BatteryProvider, this cast throws, and only the uri appears
                // in the message.
                first as BatteryProvider
                "query uri: " + (second as Uri)
            }
        }
    }
}
