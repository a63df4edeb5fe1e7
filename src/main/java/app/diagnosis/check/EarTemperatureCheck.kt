/*
 * Tests the ntc value of an NtcData reading against the earTemperature threshold of the config.
 * When DiagnosisUtils.isInThreshold rejects it, the result is one report numbered errorNoPrefix
 * plus 01, with the earbud side as its only param. The result is null when the config, its section
 * or the reading is missing, or when the reading passes. Side and raw value go to the tracker.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.NtcData
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class EarTemperatureCheck(
    val config: DiagnosisConfigDTO?,
    private val ntc: NtcData?,
    private val errorNoPrefix:String,
    val trackers: HashMap<String, DiagnosisReport>
): AnalysisHelper.AnalysisResultSupplier {
    override fun getResults(): List<ErrorReport>? {
        return config?.earTemperature?.let { earTemperature ->
            ntc?.let { ntc->
                if (!DiagnosisUtils.isInThreshold(ntc.ntc,earTemperature)) {
                    listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"01"
                        this.params=arrayOf(ntc.earside)
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("earside",ntc.earside)
                        trackers[errorNoPrefix]?.trackMsg?.put("ntc", ntc.ntc.toString())
                    })
                } else {
                    null
                }
            }
        }
    }
}
