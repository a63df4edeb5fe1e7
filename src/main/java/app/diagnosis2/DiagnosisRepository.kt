/*
 * Server side of the diagnosis repository: it answers Messenger requests by code in handleMessage,
 * watches Bluetooth receive events, and tracks open requests as futures keyed by command string.
 * requestFeedback sends a command to the Bluetooth service and parks a 5-second TimeoutFuture in
 * pendingCommands under the parsed cmd. requestDiagnosis parks a 600-second future in
 * manualResultFutures and cancels any earlier one for the same jsonCmd. saveReport and the
 * upgrade-finished event go ahead only while a manual future is pending, and they hand the result
 * to PostResultRunnable on the shared executor.
 */
package app.diagnosis2

import android.bluetooth.BluetoothAdapter
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.async.ErrorFactory
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.async.TimeoutFuture
import app.bluetooth.BluetoothController
import app.bluetooth6.BtServiceHelper
import app.data.model.DiagnosisRepairResult
import app.diagnosis.DiagnosisRequest
import app.events2.LatestValueLiveData
import app.oneshot.OneshotEventRunnable
import app.runnable.DiagnosisDataRunnable
import app.work.PostResultRunnable
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.DiagnosisJsonDataInfo
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class DiagnosisRepository : app.diagnosis.DiagnosisRepository() {
    /**
     * Created on first use and shared by every rejected call. Once it has failed it stays failed,
     * so later completeExceptionally calls leave it unchanged.
     */
    val invalidResult: Lazy<CompletableFuture<DiagnosisRequest?>> = lazy { CompletableFuture<DiagnosisRequest?>() }

    /**
     * Futures from requestFeedback, keyed by the BaseReq cmd. A second request with the same cmd
     * overwrites the entry.
     */
    val pendingCommands: ConcurrentHashMap<String, CompletableFuture<DiagnosisRequest?>> = ConcurrentHashMap()
    val earphoneLiveData: LatestValueLiveData<EarphoneDTO> = LatestValueLiveData()
    val diagnosticResultLiveData: LatestValueLiveData<DiagnosisRequest> = LatestValueLiveData()
    /**
     * Futures from requestDiagnosis, keyed by jsonCmd. Whether a key is present decides if
     * saveReport and the upgrade event proceed.
     */
    val manualResultFutures: ConcurrentHashMap<String, CompletableFuture<DiagnosisRequest?>> = ConcurrentHashMap()

    companion object {
        private const val TAG = "DiagnosisRepository"
        // The remote proxy sends this same string as arg2 for both diagnosis and report requests.
        private const val JSON_CMD_MANUAL = "1001"

        // The error code given to ErrorFactory for every rejected request.
        private const val INVALID_CODE = 0
    }

    init {
        // An earphone connected before the repository was made is the one it starts with.
        com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().getLastEarphone()?.let { earphoneLiveData.setValueIfChanged(it) }
        // Every Bluetooth receive event goes to filterBluetoothData on the main-thread notify
        // queue.
        LiveDataHelper.observeForeverOnMainThread(BluetoothController.getInstance().getReceiveData(), ::filterBluetoothData, MelodyThreads.MainThread.notifyQueue)
    }

    /**
     * Dispatches on eventId. Other ids, and payloads of the wrong type, fall through the safe
     * casts and do nothing.
     */
    private fun filterBluetoothData(dto: BluetoothReceiveDTO<*>?) {
        if (dto == null) {
            return
        }
        when (dto.eventId) {
            1048584 -> {
                // A finished upgrade is reported only while a manual diagnosis is pending;
                // saveReport then checks the same key again.
                if (!manualResultFutures.containsKey(JSON_CMD_MANUAL)) {
                    LogUtil2.w(TAG, "firmwareUpgradeStateFinish map not contain jsonCmd: ${JSON_CMD_MANUAL}, map: $manualResultFutures")
                    return
                }
                (dto.data as? UpgradeStateInfo)?.let { data ->
                    val result = DiagnosisRepairResult(result = if (data.mUpgradeFinishStatus != 0) "FAILED" else "SUCCESS")
                    LogUtil2.i(TAG, "firmwareUpgradeStateFinish, addr: ${data.mAddress}, result: $result")
                    saveReport(data.mAddress, JSON_CMD_MANUAL, JsonUtils.toJsonString(result))
                }
            }

            // Both ids carry a DeviceInfo. A return inside the block exits filterBluetoothData and
            // releases the lock.
            1048592, 1048597 -> synchronized(this) {
                (dto.data as? DeviceInfo)?.let { deviceInfo ->
                    if (!BluetoothAdapter.checkBluetoothAddress(deviceInfo.deviceAddress)) {
                        return
                    }
                    // Only connect states 2 and 3 pass; any other state drops the event.
                    if (deviceInfo.deviceConnectState != 2
                            && deviceInfo.deviceConnectState != 3) {
                        return
                    }
                    // The one-shot task with id 8 runs 300 ms later on the shared scheduler and
                    // receives this repository.
                    MelodyThreads.SchedulerHolder.scheduler.schedule(OneshotEventRunnable(8, deviceInfo, this), 300L, TimeUnit.MILLISECONDS)
                }
            }

            1048650 -> {
                (dto.data as? DiagnosisJsonDataInfo)?.let { jsonDataInfo ->
                    executor.execute(DiagnosisDataRunnable(jsonDataInfo, this))
                }
            }
        }
    }

    override fun saveReport(address: String?, jsonCmd: String?, jsonData: String?) {
        // A null address, a null jsonCmd, or a jsonCmd with no pending future is logged and
        // ignored. Valid reports are posted on the shared executor.
        if (address == null) {
            LogUtil2.w(TAG, "updateManualDiagnosticResult addr is null!")
            return
        }
        if (jsonCmd == null) {
            LogUtil2.w(TAG, "updateManualDiagnosticResult jsonCmd is null!")
            return
        }
        // Only the key is checked; the pending future stays in the map.
        if (!manualResultFutures.containsKey(jsonCmd)) {
            LogUtil2.w(TAG, "updateManualDiagnosticResult map not contain jsonCmd: ${jsonCmd}, map: $manualResultFutures")
            return
        }

        LogUtil2.i(TAG, "updateManualDiagnosticResult, addr: $address, jsonCmd: $jsonCmd, jsonData: $jsonData")
        executor.execute(PostResultRunnable(address, jsonData, this, jsonCmd))
    }

    override fun requestDiagnosis(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?> {
        if (address == null) {
            LogUtil2.w(TAG, "getManualDiagnosticResult addr is null!")
            return invalidAddressFuture()
        }

        if (jsonCmd == null) {
            LogUtil2.w(TAG, "getManualDiagnosticResult jsonCmd is null!")
            return invalidAddressFuture()
        }

        // 取消该jsonCmd之前的future
        val currentFuture = manualResultFutures.remove(jsonCmd)
        // cancel(true) fails the older caller's future with a CancellationException, so that
        // caller does not wait for the new result.
        currentFuture?.cancel(true)

        // 启动超时器
        val resultFuture = TimeoutFuture<DiagnosisRequest?>(600L, TimeUnit.SECONDS)
        // 存入map
        manualResultFutures[jsonCmd] = resultFuture
        return resultFuture
    }

    override fun observeEarphone(): LiveData<EarphoneDTO> {
        return earphoneLiveData
    }

    override fun observeResult(): LiveData<DiagnosisRequest> {
        return diagnosticResultLiveData
    }

    override fun requestFeedback(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?> {
        if (address == null) {
            LogUtil2.w(TAG, "sendDiagnosticCommand addr is null!")
            return invalidAddressFuture()
        }

        // A parse exception is logged and becomes null, so malformed JSON ends in the
        // invalid-address failure below.
        val baseReq = try {
            JsonUtils.parseDataObject(DiagnosisJsonDataInfo.BaseReq::class.java, jsonCmd)
        } catch (e: Exception) {
            LogUtil2.e(TAG, "sendDiagnosticCommand, e: ", e)
            null
        }
        // An empty cmd is rejected as well, since cmd becomes the map key.
        if (baseReq == null || TextUtils.isEmpty(baseReq.cmd)) {
            LogUtil2.w(TAG, "sendDiagnosticCommand cmd is null, jsonCmd: $jsonCmd")
            return invalidAddressFuture()
        }

        LogUtil2.d(TAG) { "sendDiagnosticCommand, addr: $address, jsonCmd: $jsonCmd" }
        val application = AppContext.context
        // Service message 1061 carries the raw jsonCmd, not just the parsed cmd.
        val intent = BtServiceHelper.createServiceIntent(1061, application).apply {
            putExtra("param_address", address)
            putExtra("param_diagnostic_cmd", jsonCmd)
        }
        BtServiceHelper.sendServiceMessage(application, intent)

        // Five seconds, far shorter than the 600-second manual wait.
        val resultFuture: TimeoutFuture<DiagnosisRequest?> = TimeoutFuture(5L, TimeUnit.SECONDS)
        // 存入map
        pendingCommands[baseReq.cmd] = resultFuture

        return resultFuture
    }

    /**
     * Always returns the same shared future. The first call fails it with code 0 and the message
     * Invalid address, and later calls find it already failed.
     */
    fun invalidAddressFuture(): CompletableFuture<DiagnosisRequest?> {
        invalidResult.value.completeExceptionally(ErrorFactory.create(INVALID_CODE, "Invalid address"))
        return invalidResult.value
    }

    /**
     * Returns true for codes 15001 to 15005, which are all answered here, and false for any other
     * code.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            15002 -> {
                val data = msg.data
                val address = data.getString("arg1")
                val jsonCmd = data.getString("arg2")
                // The bundle keys arg1 and arg2 match the ones the remote proxy packs.
                MessengerServerHelper.handleFutureWithCallback(msg, requestFeedback(address, jsonCmd), null)
                return true
            }

            15001 -> {
                // The requesting messenger is subscribed to earphone updates.
                MessengerServerHelper.observeLiveData(msg, earphoneLiveData, null)
                return true
            }

            15003 -> {
                MessengerServerHelper.observeLiveData(msg, diagnosticResultLiveData, null)
                return true
            }

            15004 -> {
                val data = msg.data
                val address = data.getString("arg1")
                val jsonCmd = data.getString("arg2")
                MessengerServerHelper.handleFutureWithCallback(msg, requestDiagnosis(address, jsonCmd), null)
                return true
            }

            15005 -> {
                val data = msg.data
                val address = data.getString("arg1")
                val jsonCmd = data.getString("arg2")
                val jsonData = data.getString("arg3")
                saveReport(address, jsonCmd, jsonData)
                // The reply does not wait for PostResultRunnable, which saveReport only queues.
                MessengerServerHelper.sendReply(msg, null)
                return true
            }
        }
        return false
    }
}
