/*
 * Reports errorNoPrefix plus 01, with the earbud side as its param, when the num of a NumNtcData
 * reading fails DiagnosisUtils.isInThreshold. Without a reading, or when num passes, the result is
 * null.
 */
package app.diagnosis.check

import app.data.model.DiagnosisReport
import app.data.model.ErrorReport
import app.data.model.NumNtcData
import com.oplus.melody.common.data.DiagnosisConfigDTO
import diagnosis.DiagnosisUtils

class NumCheck(private val numNtc: NumNtcData?,
    private val errorNoPrefix: String,val trackers: HashMap<String, DiagnosisReport>): AnalysisHelper.AnalysisResultSupplier {
    override fun getResults(): List<ErrorReport>? {
        return numNtc?.let { numNtc ->
            if (!DiagnosisUtils.isInThreshold(numNtc.num, DiagnosisConfigDTO.Threshold())) {
                listOf(ErrorReport().apply {
                    this.errorNo = errorNoPrefix + "01"
                    this.params = arrayOf(numNtc.earside)
                }.apply {
                    trackers[errorNoPrefix]?.trackMsg?.put("earside", numNtc.earside)
                    trackers[errorNoPrefix]?.trackMsg?.put("num", numNtc.num.toString())
                    // The ntc array is turned into a list first, so the tracker stores its
                    // elements, such as "[30, 31]", and not the array's identity string.
                    trackers[errorNoPrefix]?.trackMsg?.put(
                        "ntc",
                        numNtc.ntc.toList().toString()
                    )
                }
                )
            } else {
                null
            }
        }
    }
}
