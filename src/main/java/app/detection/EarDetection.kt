/*
 * Runs one earphone diagnosis session. Id lists queued through addDetectIds are run automatically,
 * one list at a time. The queued manual ids then go to a manual check screen, and detectDone
 * reports a tracking summary and sends the "DONE" callback. Automatic passes run on
 * DiagnosisRepository.executor: startDetecting takes the first list, and each autoDetect pass
 * calls itself with the next list when its result future completes, so lists added mid-run are
 * still picked up. Manual answers return through dealManualResult, and onUpdateActiveEarphone may
 * start a session or end one by reporting the iot info with status "0".
 */
package app.detection

import android.text.TextUtils
import app.logging.LogHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.api.EarDiagnosisService
import com.oplus.melody.diagnosis.api.EarDiagnosisService.DetectCallbackFunction
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import app.async.TimeoutFuture
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.DiagnosisResult
import app.data.model.TrackResult
import app.diagnosis.DiagnosisRepository
import diagnosis.DiagnosisManager
import diagnosis.DiagnosisUtils
import firmwaretrack.FirmwareDiagnosisTrack
import app.bluetooth8.BluetoothUtil
import event.AnalyticsEventBuilder
import tracking.TrackSwitch
import trackinfo.FirmwareDiagnosisInfo
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The earphone observer is registered during construction, bound to service, so updates can start
 * detection before any id list is added.
 */
class EarDetection(service: EarDiagnosisService, diagnosisViewModel: DiagnosisViewModel, callback: DetectCallbackFunction) {

    /**
     * Queue of automatic id lists. addDetectIds appends to it on the caller's thread, and each
     * autoDetect pass removes and runs the first entry on the executor.
     */
    val remainIdsList = CopyOnWriteArrayList<ArrayList<String>?>()
    /**
     * Manual ids still waiting for an answer. addDetectIds keeps it free of duplicates,
     * startManualDetecting narrows it to supported ids, and dealManualResult removes each answered
     * id.
     */
    @JvmField
    val manualIdsList = CopyOnWriteArrayList<String>()
    /**
     * Last earphone accepted by onUpdateActiveEarphone. Updates dropped by its early returns leave
     * it unchanged.
     */
    var activeEarphone: EarphoneDTO? = null
    /**
     * Set when addDetectIds starts a session. While true, new lists only join the queue and
     * updates for another address are dropped.
     */
    @JvmField
    var isDetecting: Boolean = false
    /**
     * Only reset in this class. While true, earphone updates whose state is not 2 are dropped.
     */
    @JvmField
    var isRepairSuccess: Boolean = false
    var detectTime = 0L
    /**
     * Reset by every addDetectIds call. The automatic and manual finish logs measure elapsed time
     * from it.
     */
    var startNanos = 0L
    /**
     * Counts startDetecting calls. startDetecting(true) only proceeds while it is 0, and nothing
     * in this class resets it.
     */
    @JvmField
    var requestTimes = 0
    /**
     * Set by rescanEar. While true, detectDone leaves isDetecting set and does not stop the
     * diagnosis.
     */
    @JvmField
    var hasRepairId = false
    /**
     * Its address is compared with incoming earphones. When the device is lost, it is sent with
     * status "0" under the EAR_SN id.
     */
    var iotInfo: DiagnosisResult? = null
    var timeoutFuture: ScheduledFuture<*>? = null
    val callback: DetectCallbackFunction
    @JvmField
    val diagnosisManager: DiagnosisManager
    val diagnosisViewModel: DiagnosisViewModel

    init {
        this.diagnosisViewModel = diagnosisViewModel
        this.callback = callback
        this.diagnosisManager = DiagnosisManager(diagnosisViewModel)
        diagnosisViewModel.apiService.observeEarphone()
            .observe(service, ::onUpdateActiveEarphone)
    }

    /**
     * Handles each earphone update. An open LE audio link ends detection at once. Otherwise a
     * relevant change may report the iot info as lost, adopt the new earphone and start automatic
     * detection.
     */
    fun onUpdateActiveEarphone(earphone: EarphoneDTO?) {
        val active = activeEarphone
        // With no active earphone, any non-null update counts as a change. Otherwise the following
        // count: a different address, a null update, an isActive flip, or a move into state 3 or
        // state 2 from another state. For example, one address going from state 2 to state 3 is a
        // change, while repeated state 2 updates for it are not.
        val changed = if (active == null) {
            earphone != null
        } else {
            !TextUtils.equals(active.macAddress, earphone?.macAddress) || earphone == null
                    || active.isActive != earphone.isActive
                    || (active.connectionState != 3 && earphone.connectionState == 3)
                    || (active.connectionState != 2 && earphone.connectionState == 2)
        }

        LogUtil2.i(
            "EarDetection",
            "onUpdateActiveEarphone, changed: " + changed +
                    ", isDetecting: " + isDetecting + ", isRepairSuccess: " + isRepairSuccess + ", requestTimes: " + requestTimes +
                    ", \nactive addr: " + activeEarphone?.macAddress +
                    ", id: " + activeEarphone?.productId +
                    ", state: " + activeEarphone?.connectionState +
                    ", active: " + activeEarphone?.isActive +
                    ", \nnew addr: " + earphone?.macAddress +
                    ", id: " + earphone?.productId +
                    ", state: " + earphone?.connectionState +
                    ", active: " + earphone?.isActive +
                    ", \niotInfo: " + iotInfo
        )

        // This check runs for every update, changed or not, and ends the session without touching
        // activeEarphone.
        val leAudioOpen: Boolean = BluetoothUtil.isLeAudioOpen(earphone?.macAddress)
        if (leAudioOpen) {
            LogHelper.logConcat(
                "onUpdateActiveEarphone is LeAudio Open, addr: ",
                LogUtil2.maskAddress(earphone?.macAddress),
                "EarDetection"
            )
            // The field is copied to a local so the null check holds for the use that follows.
            val info = iotInfo
            if (info != null) {
                info.status = "0"
                callback(DiagnosisIds.DiagnosisCommand.EAR_SN.id, JsonUtils.toJsonString(info))
            }
            isDetecting = false
            return
        }
        if (changed) {
            // The iot state is kept when the same device reconnects, unless it went from state 2 to 3
            val connectDone =
                earphone != null && TextUtils.equals(iotInfo?.address, earphone.macAddress)
                        && !(activeEarphone != null
                        && activeEarphone!!.connectionState == 2
                        && earphone.connectionState == 3)
            // Once a repair has succeeded, only updates in state 2 get through. Anything else, a
            // null earphone included, is dropped before activeEarphone changes.
            if (isRepairSuccess && (earphone == null || earphone.connectionState != 2)) {
                LogUtil2.d("EarDetection", "onUpdateActiveEarphone, isRepairSuccess = true, return. ")
                return
            } else if (isDetecting && !TextUtils.equals(activeEarphone?.macAddress, earphone?.macAddress)) {
                LogUtil2.d("EarDetection", "onUpdateActiveEarphone, isDetecting = true, return. ")
                return
            }
            // Suppose iotInfo holds address A and active A is in state 2. An update of A in state
            // 3 makes connectDone false, so status "0" is sent.
            if (!connectDone) {
                val info = iotInfo
                if (info != null) {
                    info.status = "0"
                    callback(DiagnosisIds.DiagnosisCommand.EAR_SN.id, JsonUtils.toJsonString(info))
                }
                // isDetecting survives only when the new earphone still matches the iot address,
                // as in the state 2 to 3 case above.
                if (earphone == null || !TextUtils.equals(iotInfo?.address, earphone.macAddress)) {
                    isDetecting = false
                }
            }
            activeEarphone = earphone
            // The supported command map is rebuilt for the new earphone before the check below
            // reads it.
            diagnosisManager.refreshSupportedItems(earphone)
            // Automatic detection needs supported commands and state 2. Even then,
            // startDetecting(true) returns early unless requestTimes is 0.
            if (diagnosisManager.commandMap.isNotEmpty()
                && activeEarphone != null && activeEarphone!!.connectionState == 2
            ) {
                startDetecting(true)
            }
        }
    }

    @Synchronized
    fun startDetecting(auto: Boolean) {
        LogUtil2.v("EarDetection") { "startDetecting, auto: $auto, requestTimes: $requestTimes" }
        // Only an automatic call is limited to the first request. addDetectIds passes false and
        // always gets through.
        if (auto && requestTimes != 0) {
            return
        }
        // Clears the flag stopDetect sets before the new run begins.
        diagnosisManager.forceDisconnected = false
        requestTimes++
        // Detect the first queued id list
        DiagnosisRepository.executor.execute { autoDetect(remainIdsList.removeFirstOrNull()) }
    }

    /**
     * Runs one id list, then chains to the next. The manager's shared collections are cleared on
     * each pass, and the next pass starts only from this pass's completion handler, so passes
     * never overlap.
     */
    fun autoDetect(diagnosisIds: List<String>?) {
        val idsSize = remainIdsList.size
        LogUtil2.w("EarDetection", "autoDetecting next, current ids: " + diagnosisIds + ", size: " + idsSize + ", remain idsList: " + remainIdsList)
        // The session finishes only when both the current list and the queue are empty. An empty
        // list with more queued goes to the else branch below, completes with an empty map, and
        // moves on.
        if ((diagnosisIds.isNullOrEmpty()) && remainIdsList.isEmpty()) {
            LogUtil2.w(
                "EarDetection",
                "autoDetecting finish. total cost time: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
            )
            startManualDetecting()
            return
        }
        val manager = diagnosisManager
        manager.commandInterval = 100L
        val reportMap = manager.diagnosisItems
        // These three manager collections are refilled on each pass. diagnosisItems becomes the
        // report map handed to the callback.
        reportMap.clear()
        val deferredIds = manager.pendingIds
        deferredIds.clear()
        val immediateIds = manager.pendingList
        immediateIds.clear()
        // Holds the pass result and has a 30-second limit. It is completed by the command chain,
        // or directly when there is nothing to run.
        val detectFuture = TimeoutFuture<Map<String, DiagnosisReport>>(30L, TimeUnit.SECONDS)
        val commandMap = manager.commandMap
        if (!diagnosisIds.isNullOrEmpty() && !commandMap.isNullOrEmpty()) {
            for (id in diagnosisIds) {
                val command = commandMap[id]
                // Ids without a supported command still get a "2" report below. Ids whose command
                // has an empty cmd are skipped entirely and get no report.
                if (command != null) {
                    if (TextUtils.isEmpty(command.cmd)) {
                        LogHelper.logConcat("startAutoDetect, cmd is null, diagnosisId: ", id, "DiagnosisManager")
                        continue
                    }
                    // Deferred commands go into pendingIds and run after both immediate rounds.
                    // The rest go into pendingList.
                    if (command.deferred) {
                        deferredIds.add(id)
                    } else {
                        immediateIds.add(id)
                    }
                }
                // Every item reports "2" until its command answers
                val report = DiagnosisReport()
                report.itemNo = id
                report.diagnosisResult = "2"
                reportMap[id] = report
                // The EAR_MSG id also triggers a separate ear message request on the manager.
                if (TextUtils.equals(id, DiagnosisIds.DiagnosisCommand.EAR_MSG.id)) {
                    manager.requestEarMsg()
                }
            }
            LogUtil2.v("DiagnosisManager") {
                "startAutoDetect, immediateIds: ${manager.pendingList}, deferredIds: ${manager.pendingIds}"
            }
            // Three rounds run, each waiting for the one before: pendingList on "L", pendingList
            // as the manager then holds it on "R", and pendingIds on "L". However the chain ends,
            // detectFuture is completed with diagnosisItems, and the exceptionally stage turns a
            // failure into null.
            manager.switchEarphone("L", immediateIds)
                .thenCompose { manager.switchEarphone("R", manager.pendingList) }
                .thenCompose { manager.switchEarphone("L", manager.pendingIds) }
                .whenComplete { _, _ -> detectFuture.complete(manager.diagnosisItems) }
                .exceptionally { null }
        } else {
            LogUtil2.w(
                "DiagnosisManager",
                "startAutoDetect diagnosisIds or diagnosisSupportedItems is null or empty. diagnosisIds: " + diagnosisIds
            )
            detectFuture.complete(reportMap)
        }
        detectFuture.whenComplete { data, _ ->
            if (diagnosisManager.isDisconnected()) {
                // After a stop, the chain ends here. The remaining queue is not run and
                // startManualDetecting is not reached.
                LogUtil2.w("EarDetection", "autoDetecting failed, stopDetect = true, return.")
                return@whenComplete
            }
            // A null or empty result skips the callback, but the next list still starts. The
            // callback key is the list's toString form, such as "[x, y]".
            if (!data.isNullOrEmpty()) {
                callback(diagnosisIds.toString(), JsonUtils.toJsonString(data.values.toList()))
            }
            autoDetect(remainIdsList.removeFirstOrNull())
        }.exceptionally { null }
    }

    /**
     * Queues a list for automatic or manual detection and starts a session if none is running.
     * Every call resets the repair flags and the start time, even one that only adds to a running
     * session.
     */
    @Synchronized
    fun addDetectIds(diagnosisIds: ArrayList<String>, manual: Boolean) {
        hasRepairId = false
        isRepairSuccess = false
        diagnosisManager.forceDisconnected = false
        startNanos = System.nanoTime()
        if (manual) {
            for (id in diagnosisIds) {
                // Manual ids are merged one by one without duplicates, while an automatic list is
                // queued whole as one entry.
                if (!manualIdsList.contains(id)) {
                    manualIdsList.add(id)
                }
            }
        } else {
            remainIdsList.add(diagnosisIds)
        }
        LogUtil2.v("EarDetection") {
            "addDetectIds, ids: $diagnosisIds, remainIdsList: $remainIdsList, manualIdsList: $manualIdsList"
        }
        // Only the first call of a session clears resultMap and posts startDetecting(false). Later
        // calls rely on the running pass taking their list from remainIdsList.
        if (!isDetecting) {
            isDetecting = true
            diagnosisManager.resultMap.clear()
            DiagnosisRepository.executor.execute { startDetecting(false) }
        }
    }

    /**
     * Runs when the automatic queue is exhausted. It keeps only the manual ids the device config
     * supports, in supportList order, then opens the manual check screen. With no earphone, no
     * manual ids, or none supported, it ends the session through detectDone.
     */
    fun startManualDetecting() {
        LogUtil2.v("EarDetection") { "startManualDetecting. manualIds: $manualIdsList" }
        if (activeEarphone == null) {
            LogUtil2.w("EarDetection", "startManualDetecting, activeEarphone is null")
            detectDone()
            return
        }
        if (manualIdsList.isEmpty()) {
            detectDone()
            return
        }
        val categoryIds = ArrayList<String>()
        if (activeEarphone != null) {
            val config = DiagnosisViewModel.findConfigFromDiagnosisList(
                activeEarphone!!.productId,
                activeEarphone!!.name
            )
            if (null != config && null != config.supportList) {
                for (support in config.supportList) {
                    val command = DiagnosisUtils.findCommand(support.cmd)
                    if (null != command) {
                        LogUtil2.i("EarDetection", "startManualDetecting, name: " + activeEarphone!!.name + ", mapping: " + command)
                        // The mic check is dropped when the config lists no microphones, even if
                        // it was requested.
                        if (DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd == command.cmd) {
                            if (null == config.micList || config.micList.isEmpty()) {
                                continue
                            }
                        }
                        if (manualIdsList.contains(command.id)) {
                            categoryIds.add(command.id)
                        }
                    }
                }
            }
        }

        LogUtil2.i("EarDetection", "startManualDetecting, supportList: $categoryIds, manualIdList: $manualIdsList")
        if (categoryIds.isEmpty()) {
            detectDone()
            return
        }
        // The narrowed list replaces the requested one, so dealManualResult accepts only ids
        // passed to the manual check screen.
        manualIdsList.clear()
        manualIdsList.addAll(categoryIds)
        // stopDetect clears this registration.
        CheckCategoryManager.getInstance().setEarDetection(this)
        if (activeEarphone != null) {
            ManualCheckActivity.startDetect(AppContext.context, activeEarphone!!.macAddress, manualIdsList)
        }
    }

    /**
     * Takes one manual answer. Unknown or already answered ids are ignored, so a repeated answer
     * cannot fire the callback twice or end the session early.
     */
    @Synchronized
    fun dealManualResult(diagnosisId: String?, result: DiagnosisReport) {
        LogUtil2.v("EarDetection") {
            "dealManualResult, diagnosisId: $diagnosisId, result: $result, manualIdsList: $manualIdsList"
        }
        if (diagnosisId == null) {
            return
        }
        if (!manualIdsList.contains(diagnosisId)) {
            LogUtil2.w("EarDetection", "dealManualResult. diagnosisId: $diagnosisId, manualDiagnosisIdsList: $manualIdsList")
            return
        }
        // After a stop, every manual answer is recorded as "2", which detectDone counts as neither
        // success nor failure.
        result.diagnosisResult =
            if (diagnosisManager.isDisconnected()) "2" else result.diagnosisResult
        LogUtil2.v("EarDetection") { "dealManualResult, diagnosisId: $diagnosisId, diagnosisResult: ${result.diagnosisResult}" }
        // resultMap keeps one TrackResult per id. A null result becomes "2", and a track message
        // is appended only if it is not already listed.
        diagnosisManager.resultMap.putIfAbsent(diagnosisId, TrackResult())
        diagnosisManager.resultMap[diagnosisId]?.let { trackResult ->
            trackResult.id = diagnosisId
            trackResult.result = result.diagnosisResult ?: "2"
            var trackMsg = result.trackMsg
            if (trackMsg.isNotEmpty() && !trackResult.trackMsg.contains(trackMsg.toString())) {
                trackResult.trackMsg.add(trackMsg.toString())
            }
            // The report's message buffer is emptied after copying, before the report is
            // serialized for the callback.
            trackMsg.clear()
        }

        callback(listOf(diagnosisId).toString(), JsonUtils.toJsonString(listOf(result)))
        manualIdsList.remove(diagnosisId)
        // The last pending answer ends the session.
        if (manualIdsList.isEmpty()) {
            LogUtil2.w(
                "EarDetection",
                "dealManualResult finish. total cost time: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
            )
            detectDone()
        }
    }

    /**
     * Ends a session. It clears both queues, reports a tracking summary unless stopped, sends
     * ("DONE", ""), and releases detection unless a repair is pending.
     */
    fun detectDone() {
        LogUtil2.w("EarDetection", "detectDone, hasRepairId: $hasRepairId")
        remainIdsList.clear()
        manualIdsList.clear()

        val manager = diagnosisManager
        if (manager.isDisconnected()) {
            LogUtil2.w("EarDetection", "trackDiagnosis, stopDetect = true, return.")
        } else {
            val resultMap = manager.resultMap
            if (resultMap.isNotEmpty()) {
                val total = resultMap.size
                val summary = HashMap<String, String>()
                var successCount = 0
                var failCount = 0
                for ((id, trackResult) in resultMap) {
                    // Results are counted by value: "0" is success, "2" is neither, and anything
                    // else is failure. For results "0", "1" and "2", total is 3, successCount is 1
                    // and failCount is 1.
                    if (TextUtils.equals(trackResult.result, "0")) {
                        successCount++
                    } else if (!TextUtils.equals(trackResult.result, "2")) {
                        failCount++
                    }
                    if (trackResult.trackMsg.isNotEmpty()) {
                        summary[id] = trackResult.trackMsg.toString()
                    }
                }
                val earphone = manager.earphone
                if (earphone != null) {
                    val lastEarphone: EarphoneDTO? = EarphoneRepository2.getInstance().getLastEarphone()
                    // Readiness comes from the repository's last earphone when it has the same
                    // address, otherwise from the manager's earphone.
                    val ready = if (TextUtils.equals(earphone.macAddress, lastEarphone?.macAddress))
                        lastEarphone?.isCapabilityReady == true else manager.earphone?.isCapabilityReady == true
                    // Only the middle third of the iot id is masked for tracking
                    val iotId = iotInfo?.mDeviceId?.let { LogUtil2.mask(it.length / 3, it.length * 2 / 3, it) }
                    // Readiness is stored as 1 or 0. For a 12-character iot id, mask receives 4
                    // and 8.
                    val info = FirmwareDiagnosisInfo(iotId, if (ready) 1 else 0, total, successCount, failCount, summary)
                    val productId = earphone.productId
                    val macAddress = earphone.macAddress
                    val versionName = EarphoneUtils.getTrackInfo(earphone)
                    val versions = EarphoneUtils.getVersions(earphone, "|")
                    // The event is reported on the common pool only for a non-empty product id
                    // with tracking enabled. Otherwise only a log line is written.
                    if (!TextUtils.isEmpty(productId) && TrackSwitch.isTrackEnabled(productId, macAddress)) {
                        val track = FirmwareDiagnosisTrack(versions, info, productId, macAddress, versionName)
                        val event = AnalyticsEventBuilder("firmware_diagnosis", "10610002")
                        ForkJoinPool.commonPool().execute { track.report(event) }
                    } else {
                        LogHelper.logConcat("trackFirmwareDiagnosis, someone is null, earbudsId: ", productId, "FirmwareTrackHelper")
                    }
                }
            }
        }

        // Sent at the end of every session, stopped ones included, before the flags below change.
        callback("DONE", "")
        detectTime = 0L
        // While a repair is pending, isDetecting stays true, so new lists only queue and updates
        // for other addresses are still dropped.
        if (!hasRepairId) {
            isDetecting = false
            diagnosisManager.stopDiagnosis()
        }
    }

    /**
     * Repair request "1001": opens the firmware repair screen for the active earphone and asks for
     * its repair result.
     */
    fun rescanEar() {
        // Stops a later detectDone from clearing isDetecting or stopping the diagnosis.
        // addDetectIds and stopDetect reset it.
        hasRepairId = true
        // Called directly, so it runs on the calling thread.
        DiagnosisRunnable(this, 0).run()
    }

    /**
     * Cancels the session at any point, resetting both queues, all flags and the manual check
     * registration. forceDisconnected stays true until addDetectIds or startDetecting clears it.
     * requestTimes is left unchanged, so automatic starts from onUpdateActiveEarphone stay blocked
     * once any request was made.
     */
    fun stopDetect() {
        remainIdsList.clear()
        manualIdsList.clear()
        diagnosisManager.stopDiagnosis()
        diagnosisManager.forceDisconnected = true
        isDetecting = false
        hasRepairId = false
        isRepairSuccess = false
        CheckCategoryManager.getInstance().setEarDetection(null)
        CheckCategoryManager.getInstance().stopCheck()
        detectTime = 0L
        // With false, a task that is already running is not interrupted.
        timeoutFuture?.cancel(false)
        timeoutFuture = null
        LogUtil2.w("EarDetection", "stopDetect")
    }
}
