/*
 * Maps a value through one of twenty-nine numbered branches or a fallback, chosen by the immutable
 * kind given at construction. Conversion branches cast the input and extract or parse something
 * from it, such as a field name, a UUID, a Bluetooth address, JSON or a zipped config directory.
 * Logging branches record a Throwable input and mostly return null by falling through to the end,
 * while a few return Unit or false instead. An input of the wrong type fails at its cast.
 */
package com.oplus.melody.model.repository.zenmode

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid

import androidx.fragment.app.FragmentManager

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.ZenModeInformationEntity
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem
import com.oplus.mydevices.sdk.device.BatteryInfo

import app.async.ErrorFactory
import meltetec.AccountRepository
import app.devicecard2.EarphoneService
import app.hearing3.HearingResourceConfig
import app.ai.helpers.ZipConfigUtils

import java.io.File
import java.lang.reflect.Field
import java.util.function.Function

class ZenModeValueFunction(private val kind: Int) : Function<Any?, Any?> {

    /**
     * This constructor always uses kind 4, which maps any input to Unit; callers pass a function
     * that itself yields Unit.
     */
    constructor(owner: (Any?) -> Any?) : this(4)

    override fun apply(t: Any?): Any? {
        when (this.kind) {
            0 -> {
                // Work with ZenModeInfoDO and ZenModeInformationEntity
                val zenModeInfoDO = t as ZenModeInfoDO
                return ZenModeInformationEntity.covertToZenModeInformationEntity(zenModeInfoDO, null)
            }

            1 -> {
                val address = t as String
                // Returns the input unchanged; the cast only rejects null or non-String values.
                return t
            }

            2 -> {
                LogUtil2.error("PersonalDressRepository", "setDefaultTone", t as Throwable?)
            }
            3 -> {
                LogUtil2.error("WearingVideoTutorialViewModel", "requestControlSource apply: ", t as Throwable?)
                return Unit
            }
            4 -> {
                return Unit
            }

            5 -> {
                LogUtil2.warn("CarouselDressEditViewModel", "startRequestPersonalDressDto error:$t")

                // Returns null explicitly, the same result the other logging branches reach at the
                // end.
                return null
            }
            6 -> {
                LogUtil2.error("CarouselDressEditViewModel", "startRequestPersonalDressSeriesDto error", t as Throwable?)
            }
            7 -> {
                return (t as WhitelistConfigDTO).function
            }

            8 -> {
                val th = t as Throwable?
                LogUtil2.error("CustomDressViewModel", "getCurrentDress", th)
                // Reports failure as false rather than null.
                return false
            }
            9 -> {
                LogUtil2.error("ZenModeFragment", "triggerEarPhoneToZenMode", t as Throwable?)
            }
            10 -> {
                // Uses Kotlin toBoolean, where only true in any letter case gives true, so TRUE
                // gives true while yes or 1 give false.
                return (t as String).toBoolean()
            }

            11 -> {
                return (t as EarphoneService).getCurrentCapsule()
            }

            12 -> {
                return (t as AccountRepository).getSsoId()
            }
            13 -> {
                // Accepts three shapes: an existing WhitelistContentDO is returned as is, a
                // ByteArray goes through parseJsonBlob, and a String goes through parseDataObject.
                val whitelistContentDO = if (t is WhitelistContentDO) {
                    t as WhitelistContentDO
                } else {
                    if (t is ByteArray) {
                        JsonUtils.parseJsonBlob(t, WhitelistContentDO::class.java)
                    } else {
                        if (t !is String) {
                            // Any other type throws the ErrorFactory error naming its class; for
                            // example, an Int gives Unknown value type class java.lang.Integer. A
                            // null input throws NullPointerException at the non-null assertion
                            // first.
                            throw ErrorFactory.create(0, "Unknown value type ${t!!.javaClass}")
                        }
                        JsonUtils.parseDataObject(WhitelistContentDO::class.java, t)
                    }
                }

                return whitelistContentDO
            }

            14 -> {
                LogUtil2.error("CustomEqFragment", "setBassEngineValue", t as Throwable?)
            }

            15 -> {
                return EqualizerItem.fromFragmentManager(t as FragmentManager?)
            }
            16 -> {
                val th = t as Field
                return th.name
            }
            17 -> {
                val th = t as ParcelUuid
                // Yields the java.util.UUID wrapped by the ParcelUuid.
                return th.uuid
            }
            18 -> {
                // Identity branch with no cast, so null and values of any type pass through.
                val `object` = t
                return `object`
            }
            19 -> {
                // Returns the device's hardware address string.
                return (t as BluetoothDevice).address
            }
            20 -> {
                LogUtil2.error("FitDetectionViewModel", "requestControlSource", t as Throwable?)
            }
            21 -> {
                val it = t as String
                return it
            }

            22 -> {
                return MyDeviceProvider.formatBattery(t as BatteryInfo?)
            }
            23 -> {
                LogUtil2.log(5, "EarScanFragmentV2", "startEarScan cancel or exception", t as Throwable?)
            }
            24 -> {
                val file = t as File?

                if (file == null || !file.isDirectory) {
                    // Same check as the resource config loader: null or a non-directory throws,
                    // and only a directory is parsed, here as HearingResourceConfig.
                    throw ErrorFactory.create(0, "Unknown file $file")
                } else {
                    return ZipConfigUtils.parseConfig(file, HearingResourceConfig::class.java)
                }
            }

            25 -> {
                val th = t as Throwable?
                LogUtil2.error("HearingEnhancementDetectCompleteFragment", "startAudition cancel or exception", th)
            }
            26 -> {
                val th = t as Throwable?
                LogUtil2.error("HearingEnhancementDetectingFragmentV2", "switchChooseNode pauseCurrentNode cancel or exception", th)
            }
            27 -> {
                LogUtil2.error("HearingEnhancementListFragment", "setSwitchFeature cancel or exception", t as Throwable?)
            }
            28 -> {
                // Ignores the input and reports a fixed message with no Throwable.
                LogUtil2.report("OneshotRepository", "sendSpeechAssistDialogStatus failed!")
            }

            else -> {
                // Reached only for kinds below 0 or above 28, since 0 through 28 all have
                // branches; it returns whatever handleError gives for the Throwable or null.
                return GameModeItem.handleError(t as Throwable?)
            }
        }
        // Logging-only kinds end here and return null.
        return null
    }
}
