/*
 * Compares stability counters with the exceptions thresholds in config. itemNo decides which
 * counter is tested. The ALL_EXCEPTION id checks crashes, and its first, second and third subIds
 * check TWS disconnects, phone disconnects and music caton counts. Each matching check adds an
 * error coded itemNo plus "01". When no check fails, the method returns null instead of an empty
 * list. Nothing is written to a result map here.
 */
package app.diagnosis.check

import android.text.TextUtils
import app.data.model.DiagnosisIds
import app.data.model.ErrorReport
import app.data.model.StabilityStats
import app.diagnosis.check.AnalysisHelper.AnalysisResultSupplier
import com.oplus.melody.common.data.DiagnosisConfigDTO

class ExceptionCheck(
    private val config: DiagnosisConfigDTO?,
    private val itemNo: String,
    private val exceptionInfo: StabilityStats
) : AnalysisResultSupplier {

    override fun getResults(): List<ErrorReport>? {
        // 异常检测判定
        val check = config?.exceptions ?: return null
        val info = exceptionInfo
        val result = ArrayList<ErrorReport>()

        val command = DiagnosisIds.DiagnosisCommand.ALL_EXCEPTION
        // The comparison is strict, so a crash count equal to crashThreshold passes. For example,
        // threshold 3 with 3 crashes gives no error, while 4 crashes gives one.
        if (TextUtils.equals(command.id, itemNo) && info.crashCnt > check.crashThreshold) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                params = arrayOf(info.earside)
            }
            result.add(errorReport)
        }
        // The size guards keep a shorter subIds list from throwing. This error carries no ear side
        // parameter, unlike the other three.
        if (command.subIds.size > 0 && TextUtils.equals(command.subIds[0], itemNo) && info.twsDisCnt > check.twsDisThreshold) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
            }
            result.add(errorReport)
        }
        if (command.subIds.size > 1 && TextUtils.equals(command.subIds[1], itemNo) && info.phoneDisCnt > check.phoneDisThreshold) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                params = arrayOf(info.earside)
            }
            result.add(errorReport)
        }
        if (command.subIds.size > 2 && TextUtils.equals(command.subIds[2], itemNo) && info.musicCatonCnt > check.musicCatonThreshold) {
            val errorReport = ErrorReport().apply {
                errorNo = "$itemNo${"01"}"
                params = arrayOf(info.earside)
            }
            result.add(errorReport)
        }
        // Returning null keeps the contract of the other checks, and recordDiagnosis treats null
        // and empty alike.
        return result.ifEmpty { null }
    }
}
