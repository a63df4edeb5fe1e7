/*
 * Estimates a health percentage from the cnt of a ChargeErrorCommand and returns it as a single
 * error report. The count is tried against the excellent band, then the good band, and any other
 * count falls to the poor band. The percentage is the band's own per plus a share, from
 * AnalysisHelper.scaleByThreshold, of the gap up to the next band's per. The return statements
 * inside the lambdas leave getResults directly. So a rejected config or a missing good or poor
 * band gives null, as do a null config, a null ear-health section or a null charge record.
 */
package app.diagnosis.check

import app.data.model.ChargeErrorCommand
import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.util.LogUtil
import diagnosis.DiagnosisUtils

class EarHealthHistoryCheck(val config:DiagnosisConfigDTO?, val chargeError: ChargeErrorCommand?, val errorNoPrefix:String,val trackers: HashMap<String, DiagnosisReport>):
    AnalysisHelper.AnalysisResultSupplier {
    override fun getResults(): List<ErrorReport>? {
        return config?.earHealth?.let { earHealth->
            // The thresholds are unusable without an excellent level or with a zero percentage or maximum
            if (earHealth.excellent == null || earHealth.excellent?.per == 0
                || earHealth.good?.per == 0 || earHealth.excellent?.max == 0
                || earHealth.good?.max == 0) {
                LogUtil.log("AnalysisHelper",
                    "analysisEarHealthHistory, some error, earHealth: $earHealth, result: $chargeError")
                return null
            }
            chargeError?.let { chargeError ->
                if(DiagnosisUtils.isInThreshold(chargeError.cnt,earHealth.excellent)){
                    // The excellent band reaches up to 100, so with excellent.per 90 the span to
                    // scale is 100 - 90 = 10 points above a base of 90. The guard above has
                    // already rejected a null excellent, and the !! relies on that.
                    val resultPer = earHealth.excellent!!.per + AnalysisHelper.scaleByThreshold(
                        100 - earHealth.excellent!!.per, chargeError.cnt,
                        earHealth.excellent!!)

                    return listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"01"
                        // params holds the side, the computed percentage, then the excellent and
                        // good percentages. The fallback 90 is never used because excellent was
                        // checked, but a null good still falls back to 80.
                        this.params=arrayOf(
                            chargeError.earside,
                            "$resultPer",
                            "${earHealth.excellent?.per ?:90}",
                            "${earHealth.good?.per ?:80}"
                        )
                    }.apply {
                        // Every band writes the same three tracker keys, so in the tracker only
                        // resultPer and the count tell the bands apart.
                        trackers[errorNoPrefix]?.trackMsg?.put("earside", chargeError.earside)
                        trackers[errorNoPrefix]?.trackMsg?.put("resultPer", "$resultPer")

                        trackers[errorNoPrefix]?.trackMsg?.put("charge_cycle_cnt", chargeError.cnt.toString())
                    })
                }else if(DiagnosisUtils.isInThreshold(chargeError.cnt,earHealth.good)){
                    // The good band spans from good.per up to excellent.per, for example 80 and 90
                    // give a 10-point span added on top of 80.
                    val resultPer = earHealth.good!!.per + AnalysisHelper.scaleByThreshold((earHealth.excellent!!.per - earHealth.good!!.per), chargeError.cnt,
                        earHealth.good!!)
                    return listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"01"
                        this.params=arrayOf(
                            chargeError.earside,
                            "${resultPer}",
                            "${earHealth.excellent?.per ?:90}",
                            "${earHealth.good?.per ?:80}"
                        )
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("earside", chargeError.earside)
                        trackers[errorNoPrefix]?.trackMsg?.put("resultPer", "${resultPer}")
                        trackers[errorNoPrefix]?.trackMsg?.put("charge_cycle_cnt", chargeError.cnt.toString())
                    })
                }else {
                    // Any count outside both bands lands here, and without good and poor bands
                    // there is no result. This band is reported as 02 rather than 01.
                    if (earHealth.good == null || earHealth.poor == null) return null
                    // The poor band spans from poor.per up to good.per, and the scaled share is
                    // added to poor.per.
                    val resultPer = earHealth.poor!!.per + AnalysisHelper.scaleByThreshold(
                        (earHealth.good!!.per - earHealth.poor!!.per), chargeError.cnt,
                        earHealth.poor!!)
                    // This branch has no return, so this listOf is the value of the let and
                    // becomes the function's result.
                    listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"02"
                        this.params=arrayOf(
                            chargeError.earside,
                            "${resultPer}",
                            "${earHealth.excellent?.per ?:90}",
                            "${earHealth.good?.per ?:80}"
                        )
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("earside", chargeError.earside)
                        trackers[errorNoPrefix]?.trackMsg?.put("resultPer", "${resultPer}")
                        trackers[errorNoPrefix]?.trackMsg?.put("charge_cycle_cnt", chargeError.cnt.toString())
                    })
                }
            }
        }
    }

}
