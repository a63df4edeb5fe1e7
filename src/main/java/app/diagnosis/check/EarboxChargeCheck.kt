/*
 * Checks the charging box battery state against the earboxCharge config. The box must be charging,
 * and both its percentage and voltage must lie within their own thresholds. Null config or status
 * counts as no error. On failure it returns one error coded itemNo plus "01" and records all three
 * raw values in the report's trackMsg.
 */
package app.diagnosis.check

import app.data.model.BatteryStatus
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class EarboxChargeCheck(
    private val config: DiagnosisConfigDTO?,
    private val chargeInfo: BatteryStatus?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 充电仓电量判定
        val check = config?.earboxCharge ?: return null
        val info = chargeInfo ?: return null
        // Any single condition is enough to fail. For example, a box that is charging with a good
        // voltage but an out-of-range percentage still fails.
        if (!info.charge ||
            !DiagnosisUtils.isInThreshold(info.per, check.per) ||
            !DiagnosisUtils.isInThreshold(info.vol, check.vol)
        ) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
            }
            // All three values are recorded whichever condition failed, and only when a report
            // with a trackMsg already exists.
            resultMap[itemNo]?.apply { trackMsg?.let { it["charge"] = info.charge.toString() } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["per"] = info.per.toString() } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["vol"] = info.vol.toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
