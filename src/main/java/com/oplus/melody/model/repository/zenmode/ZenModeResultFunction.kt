/*
 * Turns one input into a result through a branch fixed at construction, where kind picks among
 * casts, config and JSON parsing, wrapping and logging. Kind never changes after construction, so
 * one instance always runs the same branch. Branches that only log fall through to the final
 * return null. An input of the wrong type fails with a ClassCastException at the cast that starts
 * the branch.
 */
package com.oplus.melody.model.repository.zenmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.ZenModeInformationEntity
import com.oplus.melody.model.net.data.ZenModeInfoDO

import app.async.ErrorFactory
import app.devicecard2.EarphoneService
import app.ai.helpers.ZipConfigUtils
import logging.LogFormat
import app.settings.resource.DeviceState

import java.io.File
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.function.Function

class ZenModeResultFunction(private val kind: Int) : Function<Any?, Any?> {

    /**
     * Selects kind 11 whatever function is passed, so apply on such an instance returns Unit for
     * any input.
     */
    constructor(owner: (Any?) -> Any?) : this(11)

    override fun apply(t: Any?): Any? {
        when (this.kind) {
            0 -> {
                val zenModeInfoDO = t as ZenModeInfoDO
                // Builds a new ResourceConfig whose only field set here is defaultSceneV2, taken
                // from the input.
                return ResourceConfig().apply {
                    defaultSceneV2 = zenModeInfoDO
                }
            }

            1 ->{
                val file = t as File
                return ZipConfigUtils.parseConfig(
                    file,
                    DeviceState::class.java
                )
            }
            2 -> {
                val file = t as File?

                if (file == null || !file.isDirectory) {
                    // A null or non-directory input throws the ErrorFactory error. For example, a
                    // plain file named a.zip fails with Unknown file a.zip, so only a directory
                    // reaches parseConfig.
                    throw ErrorFactory.create(0, "Unknown file $file")
                } else {
                    return ZipConfigUtils.parseConfig(file, ResourceConfig::class.java)
                }
            }
            3 -> {
                val str = t as String
                return JsonUtils.parseDataObject(
                    ZenModeInformationEntity::class.java,
                    str
                )
            }
            4 -> {
                val it = t as String
                // Returns a new CompletableFuture that is not completed here. The input is only
                // cast, so a non-String input throws.
                val cf= CompletableFuture<Any>()
                return cf
            }
            5 -> {
                val it = t as String
                val liveData = MutableLiveData<Any>()
                return liveData
            }
            7 -> {
                return t as String
            }
            8 -> {
                // Returns the shared immutable empty list from Collections, so callers cannot add
                // to it.
                return Collections.emptyList<Any?>()
            }
            9 -> {
                LogUtil2.warn("PersonalDressViewModel", "startRequestPersonalDressDto error:$t")
            }
            10 -> {
                LogUtil2.error("PersonalDressViewModel", "startRequestPersonalDressSeriesDto error", t as Throwable?)
            }
            11 -> {
                return Unit
            }
            12 -> {
                return t as String
            }
            13 -> {
                LogUtil2.error("CarouselDressEditViewModel", "saveCarouselDress or applyCarouselDress failed", t as Throwable?)
            }
            14 -> {
                LogFormat.logJoined(
                    "applyEquipmentCarousel error:",
                    (t as Throwable).message,
                    "CarouselDressListViewModel"
                )

                // Unlike the log-only branches, this one returns Unit rather than null.
                return Unit
            }
            15 -> {
                return (t as WhitelistConfigDTO.Function).fastDiscovery
            }
            16 -> {
                // True only for the Boolean true; false, null or any other object gives false.
                return t == true
            }
            17 -> {
                val th = t as Throwable?
                LogUtil2.error("CustomDressViewModel", "createDress", th)
                // The createDress, deleteDress and applyDress branches log the error and then
                // report failure as false rather than null.
                return false
            }
            18 -> {
                val th = t as Throwable?
                LogUtil2.error("CustomDressViewModel", "deleteDress", th)
                return false
            }
            19 -> {
                val th = t as Throwable?
                LogUtil2.error("CustomDressViewModel", "applyDress", th)
                return false
            }
            20 -> {
                return (t as EarphoneService).hasInitAccountBondData()
            }
            21 -> {
                // Logs the cause of the Throwable, not the Throwable itself, so a null input logs
                // a null cause.
                val th = t as Throwable?
                LogUtil2.error("WhitelistRepository", "<init> exceptionally", th?.cause)
                return Unit
            }
            23 -> {
                LogUtil2.error("DeviceCardManager", "requestCapsuleVideo", t as Throwable?)
            }
            24 -> {
                val it = t as LiveData<*>
                // A LiveData holding no value yields null, and a value that is not a List throws
                // ClassCastException.
                return it.value as List<*>?
            }
            25 -> {
                LogUtil2.log(5, "EarScanFragmentV2", "stopEarScan cancel or exception", t as Throwable?)
            }
            26 -> {
                val th = t as Throwable?
                LogUtil2.error("HearingEnhancementDetectCompleteFragment", "tryInitHearingEnhancementAuditionMusic error ", th)
            }

            27 -> {
                val th = t as Throwable?
                LogUtil2.error("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo cancel or exception", th)
            }
            28 -> {
                LogUtil2.error("HearingEnhancementDetectingFragment", "pauseCurrentNode cancel or exception", t as Throwable?)
            }
            else -> {
                // Reached for every kind without its own branch, including 6, 22, negatives and
                // anything above 28, so those inputs must be a Throwable or null.
                val th = t as Throwable?
                LogUtil2.log(5, "HearingEnhancementDetectingFragment", "stopHearingDetection cancel or exception", th)
            }
        }

        // Every branch that did not return above ends here, so the logging-only kinds yield null.
        return null
    }
}
