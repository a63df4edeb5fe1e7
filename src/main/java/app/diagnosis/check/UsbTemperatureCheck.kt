/*
 * Applies the usbTemperature threshold of the config to the ntc value of an NtcData reading. When
 * DiagnosisUtils.isInThreshold rejects it, the result is one report numbered errorNoPrefix plus
 * 01. Unlike the earbud check, the report carries no params and only the value is tracked. A
 * missing section or reading, or a passing value, gives null.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.NtcData
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class UsbTemperatureCheck(
    val config: DiagnosisConfigDTO?,
    private val ntc: NtcData?,
    private val errorNoPrefix:String,
    val trackers: HashMap<String, DiagnosisReport>
): AnalysisHelper.AnalysisResultSupplier{
    override fun getResults(): List<ErrorReport>? {
        return config?.usbTemperature?.let { usbTemperature->
            ntc?.let { ntc->
                if (!DiagnosisUtils.isInThreshold(ntc.ntc, usbTemperature)) {
                    listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+ "01"
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("ntc", ntc.ntc.toString())
                    })
                } else {
                    null
                }
            }
        }
    }
}
