/*
 * Converts a single input to a result chosen by a fixed integer id, so one class can serve as many
 * different java.util.function.Function mappers. Each branch casts the input to the type its id
 * expects, so an input of the wrong type throws ClassCastException. The branches parse numbers,
 * build SDK or UI objects from DTOs, read one field, or log a Throwable and return null or an
 * empty result.
 */
package app.mapper

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.bluetooth5.BluetoothService2
import data.dao.AbstractRecordDao
import app.firmware.FirmwareValueHolder
import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.IntentUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.mydevices.sdk.device.BatteryType
import outline.Outlines
import result.EmptyResult
import java.io.File
import java.util.function.Function

class ResultMapper(val functionId: Int) : Function<Any?, Any?> {
    override fun apply(obj: Any?): Any? {
        // Ids absent from the list, such as 21 or any value above 28, fall to the final branch,
        // which casts the input to AbstractRecordDao and returns its total count.
        return when (functionId) {
            0 -> SupportDeviceConfig(obj as WhitelistConfigDTO)
            // Throws NumberFormatException for non-numeric text such as "12a"; "42" yields 42, and
            // ids 6, 9 and 22 behave the same.
            1 -> (obj as String).toInt()
            2 -> {
                val batteryInfo = obj as BatteryInfo
                val batteryInfo2 = com.oplus.mydevices.sdk.device.BatteryInfo()
                val deviceType = batteryInfo.mDeviceType
                // Device types 1, 2 and 3 map to LEFT, RIGHT and BOX, and any other value sets a
                // null type; for example type 2, level 80 and charging 1 give RIGHT, 80 and
                // charging true.
                batteryInfo2.setBatteryType(
                    when (deviceType) {
                        1 -> BatteryType.LEFT
                        2 -> BatteryType.RIGHT
                        3 -> BatteryType.BOX
                        else -> null
                    }
                )
                batteryInfo2.setValue(batteryInfo.mLevel)
                // Only the value 1 counts as charging; 0 or any other number gives false.
                batteryInfo2.setCharge(batteryInfo.mCharging == 1)
                batteryInfo2
            }
            3 -> {
                val s = obj as String
                // Passes the same string twice to Outlines.checkAndConvert with the label "it" and
                // returns its result; ids 4, 5, 10, 11 and 12 do exactly the same.
                Outlines.checkAndConvert(s, "it", s)
            }
            4 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            5 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            6 -> (obj as String).toInt()
            7 -> {
                // Logs the Throwable at info level and yields null, so the caller gets no value;
                // ids 8 and 14 behave alike with their own tag and message.
                LogUtils.i("SyncExecutor", "syncRelatedDeviceInfo", obj as Throwable)
                null
            }
            8 -> {
                LogUtils.i("SyncExecutor", "syncHostIsAutoSwitchLinkOpened", obj as Throwable)
                null
            }
            9 -> (obj as String).toInt()
            10 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            11 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            12 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            13 -> {
                LogUtils.i("NoiseReductionContentUtils", "trackNoiseClickAsync", obj as Throwable)
                // Unlike the other logging branches, this returns EmptyResult.INSTANCE rather than
                // null.
                EmptyResult.INSTANCE
            }
            14 -> {
                LogUtils.i("AITranslationRepository", "sendTranslationAppStatus failure", obj as Throwable)
                null
            }
            15 -> {
                val controlAction = obj as EarControlState.ControlAction
                // Mutates the incoming action in place and returns that same instance with group
                // set to 1.
                controlAction.group = 1
                controlAction
            }
            16 -> {
                val control = obj as WhitelistConfigDTO.Control
                // Builds a new action from the whitelist control and copies each field across; the
                // action value is both passed to the constructor and assigned again.
                val controlAction2 = EarControlState.ControlAction(control.action)
                controlAction2.action = control.action
                controlAction2.support = control.support
                controlAction2.ear = control.ear
                controlAction2.showEar = control.showEar
                controlAction2.minSelectCount = control.minSelectCount
                controlAction2.defaultFunction = control.defaultFunction
                controlAction2.button = control.button
                controlAction2.group = control.group
                controlAction2.entryStrModify = control.entryStrModify
                controlAction2
            }
            17 -> (obj as WhitelistConfigDTO.Function).multiDevicesConnect
            // Gives unsigned hex without a prefix: 255 gives "ff" and -1 gives "ffffffff".
            18 -> Integer.toHexString(obj as Int)
            19 -> (obj as BluetoothService2).nameLiveData
            // Yields null when "value" is absent; a stored value of another type throws
            // ClassCastException.
            20 -> (obj as Bundle).getSerializable("value") as File?
            22 -> (obj as String).toInt()
            23 -> IntentUtils.getSerializable(obj as Bundle, "value", FirmwareDTO::class.java) as FirmwareDTO?
            24 -> (obj as String?)?.toInt()
            25 -> FirmwareValueHolder(obj as String)
            26 -> (obj as FragmentManager).fragments
            27 -> JsonUtils.parseObject<EarphoneAddressStatus>(obj as String, EarphoneAddressStatus::class.java)
            28 -> (obj as EarphoneDTO).macAddress
            else -> (obj as AbstractRecordDao).getTotalCount()
        }
    }
}
