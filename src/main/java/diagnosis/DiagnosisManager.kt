/*
 * Drives a diagnosis session on the current earphone: refreshSupportedItems builds commandMap from
 * the config matching the earphone's product. startDiagnosis then sends the enter command,
 * runDiagnosis and switchEarphone send item and ear-side commands, and stopDiagnosis sends the
 * exit command. runDiagnosis handles one index of an id list at a time and hands the index, the
 * list and this manager to the objects passed to thenCompose and exceptionally. Items that cannot
 * be sent get a report written straight into diagnosisItems. refreshSupportedItems must run before
 * ids can resolve to commands, and each send blocks the calling thread for the interval before it
 * goes out.
 */
package diagnosis

import app.action.MultiCaseBiFunction
import android.text.TextUtils
import app.callbacks2.NoiseTaskAction
import carousel.CarouselDressLogSupplier
import com.oplus.melody.app.discovery.CustomAttireZipFunction
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.DetectEarphoneSupplier
import app.firmware.FirmwareRepository
import app.dress.ErrorHandlerFunction
import logsupplier.AliasLogSupplier
import carousel.dress.ui.ResultMapper
import app.data.model.Command
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.DiagnosisResult
import app.data.model.EarsideCommand
import app.data.model.TrackResult
import app.diagnosis.DiagnosisRequest
import java.util.concurrent.CompletableFuture

/**
 * Sends diagnosis commands to the current earphone through the view model. Each send waits
 * commandInterval (100 ms) first, and every step is skipped while the earphone is disconnected.
 */
class DiagnosisManager(val viewModel: DiagnosisViewModel) {

    /**
     * The earphone that commands are addressed to, by its MAC; while it is null, isDisconnected is
     * true. refreshSupportedItems and updateEarphone replace it.
     */
    var earphone: EarphoneDTO? = null

    @JvmField
    var diagnosisConfig: DiagnosisConfigDTO? = null

    /**
     * When true, isDisconnected reports disconnected whatever the earphone's connection state, so
     * every send and every delay is skipped.
     */
    var forceDisconnected = false

    var isRunning = false

    /** Whether the firmware server offers a version newer than the one running. */
    var hasNewVersion = false

    /** Tracking results by diagnosis id, for the whole run. */
    val resultMap: MutableMap<String, TrackResult> = HashMap()

    /** Ids of the current batch sent on both earbuds. */
    val pendingList: ArrayList<String?> = ArrayList()

    /** Ids of the current batch sent on the left earbud only, after the others. */
    val pendingIds: ArrayList<String?> = ArrayList()

    /** Pause before each command sent, in milliseconds. */
    var commandInterval = 100L

    /** True from stopDiagnosis until the next startDiagnosis. */
    var isStopDetect = false

    /**
     * Reports keyed by diagnosis id; runDiagnosis writes one here for each item it cannot send.
     */
    @JvmField
    val diagnosisItems: MutableMap<String, DiagnosisReport> = HashMap()

    /**
     * Maps each supported item id, and each of its sub-ids, to its command, so several keys can
     * share one command; filled only by refreshSupportedItems.
     */
    val commandMap: MutableMap<String, DiagnosisIds.DiagnosisCommand> = HashMap()

    /**
     * Result whose first detail entry updateEarphone refreshes with versions and batteries when
     * its address matches the earphone's MAC.
     */
    var diagnosisResult: DiagnosisResult? = null

    /**
     * Refreshes from the repository's last earphone only when its MAC equals the one already held;
     * a different or missing device leaves everything unchanged. It then asks the firmware
     * repository about the main device version and handles completion with the callbacks built
     * from this manager, that version and the earphone.
     */
    fun updateEarphone() {
        val earphoneDTO = EarphoneRepository2.getInstance().getLastEarphone()
        if (earphoneDTO != null && TextUtils.equals(earphoneDTO.macAddress, earphone?.macAddress)) {
            this.earphone = earphoneDTO
            val diagnosisResult = this.diagnosisResult
            if (diagnosisResult?.address != null && diagnosisResult.address == this.earphone?.macAddress) {
                diagnosisResult.detail?.get(0)?.versions = EarphoneUtils.getVersion(this.earphone)
                // Levels are joined with "% " and one more "%" is appended, e.g. levels 80 and 90
                // give "80% 90%".
                diagnosisResult.detail?.get(0)?.batteries =
                    EarphoneUtils.getBatteryList(this.earphone).joinToString("% ") { it.mLevel.toString() } + "%"
            }
            val deviceVersion: DeviceVersionDTO? =
                EarphoneUtils.findMainDeviceVersion(earphoneDTO.macAddress, earphoneDTO.deviceVersionList)
            // No firmware request is made when no main device version is found for this MAC.
            deviceVersion?.let {
                FirmwareRepository.getInstance().downloadFirmware(
                    earphoneDTO.macAddress,
                    earphoneDTO.productId,
                    deviceVersion.hardware,
                    deviceVersion.running,
                    deviceVersion.vendorCode
                )?.whenComplete(
                    MicDispatchConsumer(
                        20,
                        MultiCaseBiFunction(this, deviceVersion, earphoneDTO, 2)
                    )
                )
            }
        }
    }

    /**
     * A null DTO clears the earphone, config and map. The same MAC only swaps in the newer DTO and
     * keeps the current config and map. A new MAC rebuilds everything from the matching config.
     */
    fun refreshSupportedItems(earphoneDTO: EarphoneDTO?) {
        if (earphoneDTO == null) {
            this.earphone = null
            this.diagnosisConfig = null
            this.commandMap.clear()
            LogUtil2.warn("DiagnosisManager", "refreshSupportedItems, earphoneDTO is null")
            return
        }
        if (TextUtils.equals(earphoneDTO.macAddress, this.earphone?.macAddress)) {
            this.earphone = earphoneDTO
            return
        }
        val findConfigFromDiagnosisList =
            DiagnosisViewModel.findConfigFromDiagnosisList(
                earphoneDTO.productId,
                earphoneDTO.name
            )
        if (findConfigFromDiagnosisList != null) {
            LogUtil2.info(
                "DiagnosisManager",
                "refreshSupportedItems, name: " + earphoneDTO.name + ", config: " + findConfigFromDiagnosisList
            )
            this.diagnosisConfig = findConfigFromDiagnosisList
            this.commandMap.clear()
            val supportList = findConfigFromDiagnosisList.supportList
            if (supportList != null) {
                for (support in supportList) {
                    // Support entries whose cmd matches no known command are skipped without a
                    // log.
                    val findCommand: DiagnosisIds.DiagnosisCommand? =
                        DiagnosisUtils.findCommand(support.cmd)
                    if (findCommand != null) {
                        // the ear mic item is only supported when a mic list is configured
                        if (DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd == findCommand.cmd) {
                            val micList = findConfigFromDiagnosisList.micList
                            if (micList == null || micList.isEmpty()) {
                                continue
                            }
                        }
                        this.commandMap[findCommand.id] = findCommand
                        LogUtil2.debug(
                            "DiagnosisManager",
                            "refreshSupportedItems, command: $findCommand"
                        )
                        // Sub-ids map to their parent command so that runDiagnosis can look them
                        // up directly.
                        for (str in findCommand.subIds) {
                            LogUtil2.debug(
                                "DiagnosisManager",
                                AliasLogSupplier(15, str, findCommand)
                            )
                            this.commandMap.put(str, findCommand)
                        }
                    }
                }
                // A config with a support list keeps the earphone even if no entry matched, which
                // can leave commandMap empty.
                this.earphone = earphoneDTO
                return
            }
        }
        // Reached when no config matches or its support list is null. The config and map are
        // cleared, yet the DTO is still stored, so a later call with the same MAC returns at the
        // equality check above.
        this.earphone = null
        this.diagnosisConfig = null
        this.commandMap.clear()
        LogUtil2.warn(
            "DiagnosisManager",
            "refreshSupportedItems, unsupported diagnosis, name: " + LogUtil2.mask(
                earphoneDTO.name
            ) + ", pid: " + earphoneDTO.productId
        )
        this.earphone = earphoneDTO
    }

    /**
     * Clears isStopDetect, then sends the enter command. It resolves to null without sending when
     * the JSON is empty or the earphone is disconnected.
     */
    fun startDiagnosis(): CompletableFuture<DiagnosisRequest?> {
        isStopDetect = false
        val jsonString =
            JsonUtils.toJsonString(Command(DiagnosisIds.DiagnosisCommand.ENTER.cmd))
        LogUtil2.warn("DiagnosisManager", "startDiagnosis, cmd: $jsonString")
        if (!TextUtils.isEmpty(jsonString) && !isDisconnected()) {
            delay(commandInterval)
            return viewModel.sendDiagnosisCommand(earphone?.macAddress, jsonString)
        }
        LogUtil2.warn("DiagnosisManager", "startDiagnosis, cmd: $jsonString, disconnected, return.")
        return CompletableFuture.completedFuture(null as DiagnosisRequest?)
    }

    /**
     * If the command string for index i is empty or the earphone is disconnected, it records a
     * report with result "2" and recurses to i + 1. For example, ids [a, b] that are both
     * unsendable give reports for a and b, then index 2 returns a completed null future, all on
     * the calling thread.
     */
    fun runDiagnosis(
        i: Int,
        earId: String?,
        diagnosisIds: List<String>?
    ): CompletableFuture<*> {
        // An out-of-range index ends the walk with a completed null future.
        if (diagnosisIds == null || diagnosisIds.isEmpty() || i >= diagnosisIds.size) {
            LogUtil2.warn(
                "DiagnosisManager",
                "diagnosisRunning, index: $i, size: ${diagnosisIds?.size}"
            )
            return CompletableFuture.completedFuture<Any>(null)
        }
        val jsonString = JsonUtils.toJsonString(commandMap[diagnosisIds[i]]?.cmd?.let {
            Command(it)
        })
        LogUtil2.debug("DiagnosisManager", CarouselDressLogSupplier(i, diagnosisIds, jsonString))
        if (TextUtils.isEmpty(jsonString) || isDisconnected()) {
            val diagnosisReport = DiagnosisReport()
            diagnosisReport.itemNo = diagnosisIds[i]
            diagnosisReport.diagnosisResult = "2"
            // The command string that was not sent is kept in the report's version field.
            diagnosisReport.diagnosisVersion = jsonString
            diagnosisItems[diagnosisIds[i]] = diagnosisReport
            return runDiagnosis(i + 1, earId, diagnosisIds)
        }
        delay(commandInterval)
        // The response goes to the thenCompose callback, which gets the index, command, id list,
        // this manager and earId; a failure goes to the exceptionally callback, which gets the id
        // list, index, command and this manager.
        return viewModel.sendDiagnosisCommand(earphone?.macAddress, jsonString)
            .thenCompose(
                ResultMapper(
                    13,
                    DeviceState(i, jsonString, diagnosisIds, this, earId)
                ) as java.util.function.Function<DiagnosisRequest?, CompletableFuture<Any?>>
            )
            .exceptionally(CustomAttireZipFunction(diagnosisIds, i, jsonString, this) as java.util.function.Function<Throwable, Any?>)
    }

    /** Runs the ear message item, so its report joins the current batch's reports. */
    fun requestEarMsg(): CompletableFuture<*> {
        return runDiagnosis(0, null, listOf(DiagnosisIds.DiagnosisCommand.EAR_MSG.id))
    }

    /**
     * Disconnected when forced, when no earphone is held, or when connectionState is anything but
     * 1 or 2.
     */
    fun isDisconnected(): Boolean {
        return this.forceDisconnected || this.earphone == null || (this.earphone?.connectionState != 1 && this.earphone?.connectionState != 2)
    }

    /**
     * Blocks the calling thread. Nothing is waited for while disconnected, and an exception thrown
     * by the sleep is logged and not rethrown.
     */
    fun delay(millis: Long) {
        if (!isDisconnected()) {
            try {
                Thread.sleep(millis)
            } catch (e: Exception) {
                LogUtil2.error("DiagnosisUtils", "sleep, error: $e")
            }
        }
    }

    /**
     * Sends the switch-ear command with earId, where null becomes an empty string. The response,
     * or null when nothing was sent, always goes on to the thenCompose callback built with this
     * manager, earId and diagnoseList, so that callback runs even while disconnected.
     */
    fun switchEarphone(earId: String?, diagnoseList: ArrayList<String?>): CompletableFuture<*> {
        if (diagnoseList.isEmpty()) {
            LogUtil2.warn(
                "DiagnosisManager",
                "detectEarphone start, earType: $earId, diagnosisIds is empty, return"
            )
            return CompletableFuture.completedFuture<Any>(null)
        }
        LogUtil2.debug("DiagnosisManager", DetectEarphoneSupplier(1, earId, diagnoseList))
        val jsonString: String =
            JsonUtils.toJsonString(
                EarsideCommand(
                    DiagnosisIds.DiagnosisCommand.SWITCH_EAR.cmd,
                    earId.orEmpty()
                )
            )
        return if (TextUtils.isEmpty(jsonString) || isDisconnected()) {
            LogUtil2.warn(
                "DiagnosisManager",
                "switchEarphone, cmd: $jsonString, disconnected, return."
            )
            CompletableFuture.completedFuture(null as DiagnosisRequest?)
        } else {
            delay(commandInterval)
            viewModel.sendDiagnosisCommand(earphone?.macAddress, jsonString)
        }.thenCompose(ErrorHandlerFunction(22, NoiseTaskAction(this, earId, diagnoseList, 3)) as java.util.function.Function<DiagnosisRequest?, CompletableFuture<Any?>>)
    }

    /**
     * isStopDetect is set first, so it holds even when the exit command is not sent; the send's
     * future is not returned to the caller.
     */
    fun stopDiagnosis() {
        isStopDetect = true
        val jsonString: String =
            JsonUtils.toJsonString(Command(DiagnosisIds.DiagnosisCommand.EXIT.cmd))

        LogUtil2.warn("DiagnosisManager", "stopDiagnosis, cmd: $jsonString")
        if (TextUtils.isEmpty(jsonString) || isDisconnected()) {
            LogUtil2.warn(
                "DiagnosisManager",
                "stopDiagnosis, cmd: $jsonString, disconnected, return."
            )
            CompletableFuture.completedFuture<Any>(null)
            return
        }
        delay(commandInterval)
        viewModel.sendDiagnosisCommand(earphone?.macAddress, jsonString)
    }
}
