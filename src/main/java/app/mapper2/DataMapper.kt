/*
 * Turns one input into one output by a conversion picked from the integer type fixed at
 * construction, so each DataMapper instance always applies the same conversion. Most types parse a
 * JSON string into a data object. Others read a field from a model, Bluetooth or Bundle object, or
 * build a new empty holder. Types 5 and 8 have no branch of their own, so
 * DataMapper(5).apply(json) parses an EarphoneAddressStatus through the else branch.
 */
package app.mapper2

import com.oplus.melody.model.net.data.WhitelistInfoDO
import com.oplus.melody.model.net.MelodyNetClient
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import app.events2.LatestValueLiveData
import com.oplus.melody.btsdk.api.data.KeyFunctionInfo
import com.oplus.melody.btsdk.api.data.MultiConnectInformationElement
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.HeadsetRssiDetectionDTO
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import model.NamedItem
import java.util.ArrayList
import java.util.function.Function

/**
 * 按类型编号分派的映射函数
 */
class DataMapper(val type: Int) : Function<Any?, Any?> {

    /**
     * Implements java.util.function.Function, so an instance can be passed wherever a Java mapper
     * is expected; the type is read on every call.
     */
    override fun apply(input: Any?): Any? {
        // Each branch casts input to the type it expects, so a mismatched or null input throws
        // ClassCastException (only 12 and 24 accept null). Types 4, 6, 21 and 22 ignore input and
        // return a new empty object each call. Any type not listed parses
        // EarphoneAddressStatus, as 9, 11 and 13 do.
        return when (type) {
            // The Throwable is handed to HiQualityAudioItem.handleError, and its result is
            // returned as the mapped value.
            0 -> HiQualityAudioItem.handleError(input as Throwable)
            1 -> (input as NamedItem).name
            2 -> JsonUtils.parseDataObject(MultiConnectStateDTO::class.java, input as String)
            // The device name of the connection element is passed through LogUtil2.formatName
            // before it is returned.
            3 -> LogUtil2.formatName((input as MultiConnectInformationElement).getDeviceName())
            4 -> LatestValueLiveData<Any>()
            6 -> ArrayList<String>()
            // The parsed result is also cast, so a non-null result that is not a WhitelistInfoDO
            // throws ClassCastException.
            7 -> MelodyNetClient.parseResponse(MelodyNetClient.WhitelistInfoKey::class.java, input as String) as WhitelistInfoDO?
            9 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            10 -> JsonUtils.parseDataObject(EarphoneDTO::class.java, input as String)
            11 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            // The input passes through unchanged; the cast only checks that it is an EarphoneDTO
            // or null.
            12 -> input as EarphoneDTO?
            13 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            14 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            15 -> JsonUtils.parseDataObject(EarphoneDTO::class.java, input as String)
            16 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            17 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            18 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            19 -> JsonUtils.parseDataObject(HeadsetRssiDetectionDTO::class.java, input as String)
            // Wraps the raw KeyFunctionInfo in a new KeyFunctionInfoDTO.
            20 -> KeyFunctionInfoDTO((input as KeyFunctionInfo))
            21 -> LatestValueLiveData<Any>()
            22 -> LatestValueLiveData<Any>()
            // Returns the adapter's set of bonded devices.
            23 -> (input as BluetoothAdapter).bondedDevices
            // The entry key must itself be a String or null, or the cast throws.
            24 -> (input as Map.Entry<*, *>).key as String?
            25 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            // Reads the int under "value" from the Bundle; a missing key yields 0.
            26 -> (input as Bundle).getInt("value", 0)
            27 -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
            // Reads the "value" extra as a HearingEnhancementEntity via IntentExtras.
            28 -> IntentExtras.getExtra(input as Bundle, "value", HearingEnhancementEntity::class.java)
            else -> JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, input as String)
        }
    }
}
