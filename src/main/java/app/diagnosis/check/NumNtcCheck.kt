/*
 * Checks the count of NTC readings against a default-built threshold rather than a configured one.
 * A missing numInfo returns null, meaning no error. On failure it returns one error coded itemNo
 * plus "01" and records the count and the readings in the report's trackMsg.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.NumNtcData
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class NumNtcCheck(
    private val numInfo: NumNtcData?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // ntc读取判定
        val info = numInfo ?: return null
        // No config is consulted, so the accepted range is whatever a freshly constructed
        // Threshold holds.
        val threshold = DiagnosisConfigDTO.Threshold()
        if (!DiagnosisUtils.isInThreshold(info.num, threshold)) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
            }
            resultMap[itemNo]?.apply { trackMsg?.let { it["num"] = info.num.toString() } }
            // Calling toList() makes the tracked string show each reading in turn.
            resultMap[itemNo]?.apply { trackMsg?.let { it["ntc"] = info.ntc.toList().toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
