/*
 * Records the pass or fail result of each diagnosis item as a DiagnosisReport in a shared map
 * keyed by item number. recordDiagnosis first asks an AnalysisResultSupplier for its errors, then
 * logs and merges the outcome into resultMap. A throwing supplier is logged and treated as having
 * no errors. scaleByThreshold maps a reading linearly onto 0..total across a threshold's min..max
 * range.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.RspCommand
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.util.LogUtil2
import java.util.regex.Pattern

object AnalysisHelper {
    @JvmField
    val ZERO_PATTERN: Pattern = Pattern.compile("^[0]+$")

    fun scaleByThreshold(total: Int, value: Int, threshold: DiagnosisConfigDTO.Threshold): Int {
        // The result falls linearly from total at min to 0 at max. With total 100, min 10 and max
        // 20, a value of 15 gives 100 * (1 - 5/10) = 50.
        val scaled = (total * (1.0f - ((value - threshold.min).toFloat() / (threshold.max - threshold.min)))).toInt()
        // Readings outside min..max are clamped. With the numbers above, a value of 25 gives -50,
        // which becomes 0, and a value of 5 gives 150, which becomes 100.
        return if (scaled > total) total else if (scaled < 0) 0 else scaled
    }

    // A missing or failed response, or any reported error, marks the item as failed ("1").
    @JvmStatic
    fun recordDiagnosis(
        itemNo: String,
        rsp: RspCommand?,
        resultMap: MutableMap<String, DiagnosisReport>,
        supplier: AnalysisResultSupplier,
    ) {
        var res: List<ErrorReport>? = null
        try {
            res = supplier.getResults()
        } catch (th: Throwable) {
            LogUtil2.logError("AnalysisHelper", "analysisResult, error: $th")
        }
        LogUtil2.logDeferred("AnalysisHelper", {
            "analysisResult, itemNo: $itemNo, rsp: $rsp, res: $res"
        })

        // Pass needs both a successful response and no errors. An empty error list counts the same
        // as null.
        if (rsp != null && rsp.rsp && res.isNullOrEmpty()) {
            val report = resultMap[itemNo] ?: DiagnosisReport().apply {
                this.itemNo = itemNo
                this.diagnosisResult = "0"
            }
            resultMap[itemNo] = report
            // Only a stored "2" is turned into a pass. An earlier "1" for the same item is kept,
            // so a later pass never hides an earlier failure.
            if (report.diagnosisResult == "2") {
                report.apply {
                    this.itemNo = itemNo
                    this.diagnosisResult = "0"
                }
            }
        } else {
            // An existing report is reused, so these errors are appended to any already collected
            // for the item.
            val report = resultMap[itemNo]
            resultMap[itemNo] = report?.apply {
                this.itemNo = itemNo
                this.diagnosisResult = "1"
                res?.let { this.errors.addAll(it) }
            } ?: DiagnosisReport().apply {
                this.itemNo = itemNo
                this.diagnosisResult = "1"
                res?.let { this.errors.addAll(it) }
            }
        }
    }

    interface AnalysisResultSupplier {
        fun getResults(): List<ErrorReport>?
    }
}
