/*
 * Checks the errCode of an ErrorCodeCommand against the paramCheck threshold of the config. When
 * DiagnosisUtils.isInThreshold rejects it, the result is one report numbered errorNoPrefix plus
 * 01, with the earbud side and the code as params. A missing config section or command, or a code
 * within the threshold, gives null. Side and code are also written to the tracker under the
 * prefix.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorCodeCommand
import app.data.model.ErrorReport
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class ParamCheck(
    val config: DiagnosisConfigDTO?,
    private val errorCode: ErrorCodeCommand?,
    private val errorNoPrefix:String,
    val trackers: HashMap<String, DiagnosisReport>
): AnalysisHelper.AnalysisResultSupplier {
    override fun getResults(): List<ErrorReport>? {
       return config?.paramCheck?.let { paramCheck->
            errorCode?.let { errorCode ->
                if (!DiagnosisUtils.isInThreshold(errorCode.errCode, paramCheck)) {
                    listOf(ErrorReport().apply {
                        this.errorNo=errorNoPrefix+"01"
                        this.params=arrayOf(errorCode.earside, "${errorCode.errCode}")

                    }.apply {
                        trackers[errorNoPrefix]?.trackMsg?.put("earside", errorCode.earside)
                        trackers[errorNoPrefix]?.trackMsg?.put("errCode", errorCode.errCode.toString())

                    })
                }else{
                    null
                }
            }
        }
    }

}
