/*
 * Maps one input to a result picked by an integer id, giving many small Function mappers in one
 * class. Each branch casts the input to its expected type, so a wrong input throws
 * ClassCastException. The branches parse strings, wrap objects, read repository values, or log a
 * Throwable and return null.
 */
package app.mapper

import android.os.Bundle
import app.async.ClassRef
import app.detail.DetailEarphoneVO
import app.equalizer.EqData
import app.firmware.RemoteFirmwareRepository
import meltetec.AccountRepository
import com.oplus.melody.btsdk.api.data.EqInfo
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import outline.Outlines
import java.io.File
import java.util.function.Function

class SwitchFunction(val functionId: Int) : Function<Any?, Any?> {
    override fun apply(obj: Any?): Any? {
        // Ids not listed, such as 26 or values above 28, reach the final branch, which casts the
        // input to Throwable, logs it and returns null.
        return when (functionId) {
            0 -> (obj as WhitelistContentDO).whiteList
            1 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            // Throws NumberFormatException on non-numeric text, as id 21 does; id 27 instead maps
            // a null string to null.
            2 -> (obj as String).toInt()
            3 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            4 -> {
                // Logs the Throwable at info level and yields null; ids 5, 12 and 14 do the same
                // with their own tag and message.
                LogUtils.i("SyncExecutor", "syncHostTriangleVersionInfo", obj as Throwable)
                null
            }
            5 -> {
                LogUtils.i("SyncExecutor", "syncHostScreenOnInfo", obj as Throwable)
                null
            }
            // Delegates the failure to MultiDevicesManagerItem and returns whatever it gives back;
            // id 22 does likewise through AdaptiveEarItem.
            6 -> MultiDevicesManagerItem.onRequestFailed(obj as Throwable)
            7 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            8 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            9 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            10 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            11 -> {
                val controlAction = obj as EarControlState.ControlAction
                // Changes the incoming action in place, setting group to 0, and returns the same
                // object.
                controlAction.group = 0
                controlAction
            }
            12 -> {
                LogUtils.i("BaseEarControlFragment", "onEarControlChange", obj as Throwable)
                null
            }
            13 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            14 -> {
                LogUtils.i("ControlGuideFragment", "onDestroyAsync", obj as Throwable)
                null
            }
            // Id 15 builds a ClassRef from an instance through ClassRef.from, while id 16 wraps a
            // Class directly.
            15 -> ClassRef.from(obj as Any)
            16 -> ClassRef(obj as Class<*>)
            17 -> DetailEarphoneVO(obj as EarphoneDTO)
            18 -> (obj as AccountRepository).getStateValue()
            19 -> (obj as AccountRepository).getAccountValue()
            20 -> {
                val s = obj as String
                Outlines.checkAndConvert(s, "it", s)
            }
            21 -> (obj as String).toInt()
            22 -> AdaptiveEarItem.onRequestFailed(obj as Throwable)
            // Yields null if the bundle has no "value" entry; a value that is not a File throws
            // ClassCastException.
            23 -> (obj as Bundle).getSerializable("value") as File?
            24 -> JsonUtils.parseObject<EqData>(obj as String, EqData::class.java)
            25 -> EqData(obj as EqInfo)
            27 -> (obj as String?)?.toInt()
            28 -> {
                val bundle = obj as Bundle
                val defaultState = RemoteFirmwareRepository.STATE_NONE
                null
            }
            else -> {
                LogUtils.i("PhoneZendeDexVM", "updateSpatializerType failed", obj as Throwable)
                null
            }
        }
    }
}
