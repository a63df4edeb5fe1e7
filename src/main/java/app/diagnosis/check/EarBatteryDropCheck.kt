/*
 * Flags an earbud whose battery drop count falls outside the configured earBatDropExp threshold.
 * Missing config or earInfo returns null, meaning no error. On failure it returns one error coded
 * itemNo plus "01", names the ear side, and records the side and count in the report's trackMsg.
 */
package app.diagnosis.check

import app.data.model.ChargeErrorCommand
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class EarBatteryDropCheck(
    private val config: DiagnosisConfigDTO?,
    private val earInfo: ChargeErrorCommand?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 耳机电池跌落次数判定
        val check = config?.earBatDropExp ?: return null
        val info = earInfo ?: return null
        if (!DiagnosisUtils.isInThreshold(info.cnt, check)) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                // The ear side is passed as a parameter so the error can say which earbud failed.
                params = arrayOf(info.earside)
            }
            // Both tracking entries are written only when a report with a trackMsg map already
            // exists for itemNo.
            resultMap[itemNo]?.apply { trackMsg?.let { it["earside"] = info.earside } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["fast_drop_cnt"] = info.cnt.toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
