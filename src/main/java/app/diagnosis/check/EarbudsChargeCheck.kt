/*
 * Applies the charging box test to an earbud, using the earbudsCharge thresholds. It fails when
 * the earbud is not charging or when its percentage or voltage falls outside range. It returns
 * null when config or status is missing. The single failure error carries the ear side, and
 * trackMsg receives the side, the charging flag, the percentage and the voltage.
 */
package app.diagnosis.check

import app.data.model.BatteryStatus
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class EarbudsChargeCheck(
    private val config: DiagnosisConfigDTO?,
    private val chargeInfo: BatteryStatus?,
    private val itemNo: String,
    private val resultMap: HashMap<String, DiagnosisReport>
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 耳机充电电量判定
        val check = config?.earbudsCharge ?: return null
        val info = chargeInfo ?: return null
        if (!info.charge ||
            !DiagnosisUtils.isInThreshold(info.per, check.per) ||
            !DiagnosisUtils.isInThreshold(info.vol, check.vol)
        ) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                // The side parameter lets the error name the earbud, unlike the box check, which
                // has no side.
                params = arrayOf(info.earside)
            }
            resultMap[itemNo]?.apply { trackMsg?.let { it["earside"] = info.earside } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["charge"] = info.charge.toString() } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["per"] = info.per.toString() } }
            resultMap[itemNo]?.apply { trackMsg?.let { it["vol"] = info.vol.toString() } }
            return listOf(errorReport)
        }
        return null
    }
}
