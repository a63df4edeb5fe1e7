/*
 * Flags an earbud whose charge error count falls outside the configured earChargeExp threshold.
 * Null config or earInfo yields null, meaning no error. On failure it returns a single error coded
 * itemNo plus "01", carrying the ear side, and records the side and count under chg_err_cnt in
 * trackMsg.
 */
package app.diagnosis.check

import app.data.model.ChargeErrorCommand
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class EarChargeErrorCheck(
    private val config: DiagnosisConfigDTO?,
    private val earInfo: ChargeErrorCommand?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 耳机充电异常次数判定
        val check = config?.earChargeExp ?: return null
        val info = earInfo ?: return null

        if (!DiagnosisUtils.isInThreshold(info.cnt, check)) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                params = arrayOf(info.earside)
            }
            // These writes are skipped silently when resultMap has no report for itemNo or that
            // report has no trackMsg.
            resultMap[itemNo]?.apply { trackMsg?.let { it["earside"] = info.earside } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["chg_err_cnt"] = info.cnt.toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
