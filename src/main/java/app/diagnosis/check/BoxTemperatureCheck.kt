/*
 * Flags the charging box temperature reading when it falls outside the configured boxTemperature
 * threshold. Missing config or a missing reading yields null, which recordDiagnosis treats as no
 * error. A failure returns one error coded itemNo followed by "01" and stores the raw ntc value
 * for tracking.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.NtcData
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class BoxTemperatureCheck(
    private val config: DiagnosisConfigDTO?,
    private val ntcInfo: NtcData?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 盒体温度判定
        val check = config?.boxTemperature ?: return null
        val info = ntcInfo ?: return null
        if (!DiagnosisUtils.isInThreshold(info.ntc, check)) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
            }
            // The value is written only if resultMap already holds a report for itemNo with a
            // non-null trackMsg. Nothing here creates that entry.
            resultMap[itemNo]?.apply { trackMsg?.let { it["ntc"] = info.ntc.toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
