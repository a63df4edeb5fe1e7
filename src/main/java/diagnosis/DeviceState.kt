package diagnosis

import app.data.model.DiagnosisReport
import app.diagnosis.DiagnosisRequest
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletableFuture

/**
 * The response stage of one diagnosis item. The device reply's jsonData is read as a
 * DiagnosisReport object (the same keys the report is written with); a missing or unreadable
 * reply is recorded as result "2" with the command text, as for an item that could not be sent.
 * The report is stored under the item's id and the next index runs.
 */
class DeviceState(
    val index: Int,
    val command: String?,
    val diagnosisIds: List<String>,
    val manager: DiagnosisManager,
    val earId: String?
) : (DiagnosisRequest?) -> CompletableFuture<*> {

    override fun invoke(request: DiagnosisRequest?): CompletableFuture<*> {
        val itemNo = diagnosisIds[index]
        val parsed: DiagnosisReport? = try {
            JsonUtils.parseDataObject(DiagnosisReport::class.java, request?.jsonData)
        } catch (e: Exception) {
            LogUtil2.error("DiagnosisManager", "diagnosisRunning, bad reply: $e")
            null
        }
        val report = parsed ?: DiagnosisReport().also {
            it.diagnosisResult = "2"
            it.diagnosisVersion = command ?: it.diagnosisVersion
        }
        report.itemNo = itemNo
        manager.diagnosisItems[itemNo] = report
        return manager.runDiagnosis(index + 1, earId, diagnosisIds)
    }
}
