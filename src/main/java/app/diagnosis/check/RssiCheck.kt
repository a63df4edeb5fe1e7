/*
 * Compares the rssi value of an RssiCommand with the earbudsRssi threshold of the config. When
 * DiagnosisUtils.isInThreshold rejects it, the result is a single report numbered errorNoPrefix
 * plus 01 with no params. Otherwise, or when the section or reading is missing, the result is
 * null. Only the raw value is tracked.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.RssiCommand
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class RssiCheck(
    val config: DiagnosisConfigDTO?,
    private val rssi: RssiCommand?,
    private val errorNoPrefix:String,
    val trackers: HashMap<String, DiagnosisReport>
) :AnalysisHelper.AnalysisResultSupplier{
    override fun getResults(): List<ErrorReport>? {
        return config?.earbudsRssi?.let { earbudsRssi->
            rssi?.let { rssi ->
                if (!DiagnosisUtils.isInThreshold(rssi.rssi, earbudsRssi)) {
                    listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"01"
                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("rssi", rssi.rssi.toString())
                    })
                } else {
                    null
                }
            }
        }
    }
}
