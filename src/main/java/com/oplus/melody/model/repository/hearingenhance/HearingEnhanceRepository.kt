/*
 * Holds one Function<Any?, Any?> whose opcode, fixed at construction, picks which of many small
 * conversions apply runs on its input. Some branches parse a JSON string into
 * EarphoneAddressStatus or PersonalDressEntity. Others read a property off a DTO, controller or
 * service, or parse a config from a File through ZipConfigUtils. Many only log the input as a
 * Throwable and return null or false, so the instance can be passed wherever a failure handler is
 * taken. The instance keeps no state besides opcode.
 */
package com.oplus.melody.model.repository.hearingenhance

import com.oplus.melody.assistant.MelodyAssistantApiProvider
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import app.settings.resource.DeviceState
import app.devicecard2.EarphoneService
import app.bluetooth4.AbstractEarphoneController
import app.async.ErrorFactory
import app.hearing3.HearingResourceConfig
import outline.Outlines
import app.ai.helpers.ZipConfigUtils
import java.io.File
import java.util.Optional
import java.util.function.Function

// Bundles many small functions into one class; opcode selects which one apply runs.
class HearingEnhanceRepository(
    @JvmField val opcode: Int
) : Function<Any?, Any?> {

    /**
     * Each branch casts t to the type it expects, so an input of another type throws
     * ClassCastException.
     */
    override fun apply(t: Any?): Any? {
        return when (opcode) {
            0 -> {
                // Opcodes 0, 1 and 3 all run the same parse into EarphoneAddressStatus.
                val result = JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, t as String?)
                result
            }
            1 -> {
                val result = JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, t as String?)
                result
            }
            // A null string gives false, and toBoolean is true only for "true" in any letter case,
            // so "TRUE" gives true and "yes" gives false.
            2 -> {
                (t as String?)?.toBoolean() ?: false
            }
            3 -> {
                JsonUtils.parseDataObject(EarphoneAddressStatus::class.java, t as String?)
            }
            6 -> {
                (t as WhitelistConfigDTO.Function).zenMode
            }
            10 -> {
                // The cast here is to a non-null String, so a null input throws instead of
                // reaching the parser.
                val dataObject = JsonUtils.parseDataObject(PersonalDressEntity::class.java, t as String)
                dataObject
            }
            11 -> {
                val s = t as String?
                Outlines.checkAndConvert(s, "it", s.orEmpty())
            }
            12 -> {
                // Logs the failure and returns null, so the caller receives null in place of a
                // result.
                LogUtil.error("CarouselDressListViewModel", "unApplyEquipmentCarousel failed", t as Throwable?)
                null
            }
            13 -> {
                // Only a Boolean true gives true, and null or any other value gives false.
                t == true
            }
            14 -> {
                LogUtil.error("CustomDressViewModel", "getBoxBudsRes", t as Throwable?)
                null
            }
            16 -> {
                (t as HeadsetTipCleanDTO).mAddress
            }
            17 -> {
                LogUtil.log(5, "WhitelistRepository", "<init> readLocalWhitelistFile", t as Throwable?)
                null
            }
            18 -> {
                EqualizerItem.readConfig(t as File?)
            }
            19 -> {
                MelodyAssistantApiProvider.onAssistantLoadError(t as Throwable)
            }
            20 -> {
                (t as AbstractEarphoneController).getStateLiveData()
            }
            21 -> {
                LogUtil.error("DeviceCardManager", "requestBoxImage", t as Throwable?)
                null
            }
            22 -> {
                (t as EarphoneService).getDeviceList()
            }
            23 -> {
                LogUtil.log(5, "EarScanFragmentV2", "stopEarScan cancel or exception", t as Throwable?)
                null
            }
            24 -> {
                val file = t as File?
                if (file == null || !file.isDirectory) {
                    throw ErrorFactory.create(0, "Unknown file $file")
                }
                ZipConfigUtils.parseConfig(file, HearingResourceConfig::class.java)
            }
            25 -> {
                null
            }
            26 -> {
                LogUtil.log(
                    5,
                    "HearingEnhancementDetectingFragmentV2",
                    "stopHearingDetection cancel or exception",
                    t as Throwable?
                )
                null
            }
            27 -> {
                // Optional.of throws NullPointerException if parseConfig returns null, rather than
                // giving an empty Optional.
                Optional.of(ZipConfigUtils.parseConfig(t as File?, DeviceState::class.java))
            }
            28 -> {
                LogUtil.error("DiagnosisManager", "startAutoDetect.exceptionally, error: ", t as Throwable?)
                null
            }
            // Opcodes 4 and 25 ignore their input and always return null.
            4 -> {
                null
            }
            5 -> {
                LogUtil.error("ZenModeRepository", "getZenModeServerInformationList or database operation", t as Throwable?)
                null
            }
            15 -> {
                LogUtil.error("CustomDressViewModel", "loadDefaultConfig", t as Throwable?)
                // Unlike the other logging branches, this one returns false rather than null.
                false
            }
            else -> {
                // Any opcode without its own branch ends here, including 7, 8, 9, negatives and
                // values above 28, and its input must then be a Throwable or null.
                LogUtil.error("EarDetection", "requestDeviceInfo.exceptionally, error: ", t as Throwable?)
                null
            }
        }
    }
}
