/*
 * Builds log messages and deferred results lazily inside one Supplier, branching on the integer
 * kind fixed at construction. Most kinds join the two stored values into a log string, casting
 * each to the type that kind expects and masking addresses and names through LogUtil2. Other kinds
 * do work only when get() runs: they message the Bluetooth service, query a data source, check
 * connection state, start a Glide request or hand off to a static supply method. The caller must
 * pair each kind with values of matching types, because a wrong pairing throws ClassCastException
 * only at get() time.
 */
package com.oplus.melody.model.repository.earphone

import android.net.Uri
import android.view.View
import app.async.TimeoutFuture
import app.bluetooth6.BtServiceHelper
import com.bumptech.glide.Glide
import com.oplus.melody.btsdk.api.data.HearingDetectingInfo
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.provider.EarphoneControlProvider
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import app.detection.EarDetection
import app.devicecard2.EarphoneService
import app.data.model.DiagnosisReport
import app.hearing3.HearingEnhancementDetectingFragment2
import app.layout.EarphoneBasicInfo
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.BooleanRef
import log.LogEntry
import params.DeviceParams
import prefs.repository.SharedPreferencesRepositoryImpl
import java.io.File
import java.util.Arrays
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

/**
 * Supplies log messages and deferred results; [kind] selects which one.
 */
class SwitchSupplier : Supplier<Any?> {
    /**
     * Kinds 0 to 23 have their own branch; any other value, negatives included, takes the
     * HighAudioItem branch.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on kind, for example a LongArray for kind 0 and a WhitelistConfigDTO for
     * kinds 1 and 13.
     */
    @JvmField
    val second: Any?

    @JvmField
    val first: Any?

    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    // Takes its two values in the opposite order.
    constructor(kind: Int, first: String?, second: Any?) {
        // When the second argument is statically String?, this overload is the more specific one
        // and wins, so that string is stored in first. A non-String argument picks the other
        // overload and is stored in second.
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Nothing is cached, so each call repeats the work of its kind, including the service message,
     * the connection check and the Glide request.
     */
    override fun get(): Any? {
        val first = this.first
        val second = this.second
        return when (kind) {
            // Reads index 0, so an empty LongArray throws ArrayIndexOutOfBoundsException.
            0 -> "reachedPopCloseLimit false firstMillis=" + (second as LongArray)[0] + " mac=" +
                LogUtil2.hideAddress(first as String?)
            1 -> "resolveProductColor " + (second as WhitelistConfigDTO).defaultColor + " by " + (first as String?)
            2 -> {
                val application = AppContext.application
                val dto = second as HearingDetectInfoDTO
                val info = HearingDetectingInfo(dto.deviceType, dto.type, dto.dbValue)
                // Uses the application context, not an activity. The address and the detecting
                // info ride along as intent extras.
                val intent = BtServiceHelper.createServiceIntent(1028, application)
                intent.putExtra("param_address", first as String?)
                intent.putExtra("param_detecting_info", info)
                BtServiceHelper.sendServiceMessage(application, intent)
                // The future is returned with a 5-second bound and is not completed in this
                // method.
                TimeoutFuture<Any?>(5L, TimeUnit.SECONDS)
            }
            3 -> (second as HearingEnhancementRepository2).dataSource.query(first as String?)
            4 -> {
                // The cast to String? lets a null LiveData value through to hideText.
                val deviceModel = LogUtil2.hideText((second as PersonalDressRepository2).mDeviceModel.value as String?)
                (first as String?) + " start mDeviceModel:" + deviceModel
            }
            5 -> "setCurrentPopThemeNoPop  key:" + (first as String?) + ", dressEntity:" + (second as PersonalDressEntity?)
            6 -> {
                // A null DTO or null data list makes the message show "null" in place of the list.
                val language = first as String?
                val list = (second as PersonalDressDTO?)?.personalDressData?.map { data ->
                    val name = LogUtil2.hideText(data.title)
                    "id:" + data.themeId + " name:" + name + " priority:" + data.priority
                }
                "startRequestPersonalDressDto, personalDressData: " + list
            }
            7 -> {
                // Only the view model's MAC address goes into the message, and it is masked.
                val address = LogUtil2.hideAddress((first as CarouselDressListViewModel).macAddress)
                "unApplyEquipmentCarousel success:" + (second as Boolean?) + " macAddress=" + address
            }
            8 -> "parsePickMedia type:" + (first as String?) + " uri:" + (second as Uri?)
            9 -> {
                val viewModel: CustomDressViewModel = (second as CustomDressActivity).mViewModel
                val dressId = viewModel.mDressId
                "initData getAppliedDressId:" + (first as String?) + " mDressId:" + dressId
            }
            10 -> {
                // Both values may be null; a null file gives "exist:null path:null".
                val file = second as File?
                val exists = file?.exists()
                val path = file?.absolutePath
                val message = (first as Throwable?)?.message
                "loadDefaultPopupSource complete exist:" + exists + " path:" + path + " error:" + message
            }
            11 -> "onSharedPreferenceChanged " +
                (second as SharedPreferencesRepositoryImpl.SharedPreferencesLiveData).spName + " key=" + (first as String?)
            // Arrays.toString prints "null" for a null array instead of throwing.
            12 -> "onRequestPermissionsResult permissions = " + Arrays.toString(second as Array<String>?) +
                " grantResults = " + Arrays.toString(first as IntArray?)
            // Masks the config name with hideName, then joins the list elements with the escaped
            // separator before the escaped suffix.
            13 -> "processWhitelistContent: '" + LogUtil2.hideName((second as WhitelistConfigDTO).name) + "'\u7684" +
                (first as ArrayList<*>).joinToString("\u3001") + "\u9700\u8981\u6e05\u7406\u6216\u5173\u95ed\uff01"
            14 -> {
                // The current state is turned into a readable name through the VIEW_STATE_NAMES
                // lookup.
                val preference = second as FindDevicePreference
                "onClick id = " + (first as View).id + " mViewState = " +
                    FindDevicePreference.VIEW_STATE_NAMES.get(preference.currentState)
            }
            15 -> {
                val params = second as DeviceParams
                "initParams, mDeviceName: " + LogUtil2.hideName(params.mDeviceName) + ", mProductId: " +
                    params.mProductId + ", color: " + (first as String?)
            }
            16 -> "onClick, mBtnClickable: " + (second as HearingEnhancementDetectingFragment2).clickEnabled +
                ", getId: " + (first as View).id
            // The ref's element must be a non-null DiagnosisConfigDTO, or the cast throws.
            17 -> "findConfigFromDiagnosisList, baseVer: " + (second as DiagnosisConfigDTO).minVersion +
                ", resultVer: " + ((first as Ref.ObjectRef<*>).element as DiagnosisConfigDTO).minVersion
            18 -> {
                // isDetecting and both id lists are read at get() time, so they show the state
                // when logging happens.
                val detection = second as EarDetection
                "run.storeDetectIds, isDetecting: " + detection.isDetecting + ", ids: " + (first as ArrayList<*>?) +
                    ", auto: " + detection.remainIdsList + ", manual: " + detection.manualIdsList
            }
            // Reads the ref's element at get() time, not at construction.
            19 -> "earHealthNormal, result: " + (second as BooleanRef).element + ", data: " + (first as DiagnosisReport?)
            20 -> {
                // connected stays null when the info, its address or the service instance is
                // missing. That null is logged, and the comparison below turns it into false.
                var connected: Boolean? = null
                val address = (first as EarphoneBasicInfo?)?.mAddress
                if (address != null) {
                    val service = EarphoneService.getInstance()
                    if (service != null) {
                        connected = service.isConnected(address)
                    }
                }
                LogUtil2.debug("OneSpaceHeaderPreference", LogEntry(2, connected))
                // Only an explicit true counts as connected.
                connected == true
            }
            // Returns a Glide RequestBuilder; nothing is loaded until a caller gives it a target.
            21 -> Glide.with((second as OneSpaceHeaderPreference).hostContext).load(first as File?)
            // The result of this kind comes entirely from EarphoneControlProvider.
            22 -> EarphoneControlProvider.supplyControlResult(second as Ref.ObjectRef<*>, first as ControlRequest?)
            // Kind 23 and the fallback both pass the address string to a static supplyState, each
            // on its own item type.
            23 -> HearingEnhancementItem.supplyState(second as HearingEnhancementItem, first as String?)
            else -> HighAudioItem.supplyState(second as HighAudioItem, first as String?)
        }
    }
}
