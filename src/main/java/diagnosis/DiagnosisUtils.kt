/*
 * Shared helpers for the diagnosis code plus two flags. The helpers match a command string to a
 * known command, check results and responses, test values against config thresholds and trim
 * serial numbers by product id.
 */
package diagnosis

import android.text.TextUtils
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisResult
import app.data.model.RspCommand
import app.diagnosis.DiagnosisRequest
import java.util.regex.Pattern

object DiagnosisUtils {

    /** True while the manual check screens run, so other features keep off the earphone. */
    @JvmField
    @Volatile
    var isDiagnosisUiDetecting = false

    @JvmField
    val alphanumericPattern: Pattern = Pattern.compile("^[A-Za-z0-9]+$")
    private val macAddressPattern =  Pattern.compile("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")

    // product ids whose serial numbers carry a trailing "00"
    @JvmField
    val snFilterProductIds: List<String> = listOf(
        "063C14",
        "066810",
        "067C10",
        "069C10",
        "064414",
        "068C10",
        "06C010",
        "06BC10",
        "065414"
    )

    /**
     * Both ends are inclusive, and a null threshold counts as out of range; e.g. with min 10 and
     * max 20, both 10 and 20 pass and 21 fails.
     */
    @JvmStatic
    fun isInThreshold(value: Int, threshold: DiagnosisConfigDTO.Threshold?): Boolean {
        return threshold != null && value >= threshold.min && value <= threshold.max
    }

    /**
     * Searches all commands in order; the first whose cmd equals the string wins, and null means
     * none matched.
     */
    @JvmStatic
    fun findCommand(cmd: String): DiagnosisIds.DiagnosisCommand? {
        return DiagnosisIds.DiagnosisCommand.values().find { diagnosisCommand ->
            TextUtils.equals(
                cmd,
                diagnosisCommand.cmd
            )
        }
    }

    /**
     * Only the first detail entry is checked; its name, batteries and versions must all be
     * non-empty.
     */
    @JvmStatic
    fun isDetailValid(diagnosisResult: DiagnosisResult?): Boolean {
        if (diagnosisResult == null) {
            return false
        }
        val detail = diagnosisResult.detail
        return !detail.isNullOrEmpty() && !TextUtils.isEmpty(diagnosisResult.detail[0].name) && !TextUtils.isEmpty(
            diagnosisResult.detail[0].batteries
        ) && !TextUtils.isEmpty(diagnosisResult.detail[0].versions)
    }

    /**
     * True only when jsonData parses to a response command whose rsp is true; a null request, null
     * data or null parse result gives false.
     */
    @JvmStatic
    fun isResponseOk(diagnosisRequest: DiagnosisRequest?): Boolean {
        return diagnosisRequest?.jsonData != null && (JsonUtils.parseDataObject(
            RspCommand::class.java,
            diagnosisRequest.jsonData
        ) as RspCommand?)?.rsp ?: false
    }

    /**
     * A null or non-alphanumeric serial becomes "NA". For a listed product, only a 22-character
     * serial ending in "00" loses those two characters, leaving its first 20.
     */
    @JvmStatic
    fun filterSn(sn: String?, pId: String): String {
        if (sn == null || !alphanumericPattern.matcher(sn).matches()) {
            return "NA"
        }
        if (snFilterProductIds.contains(pId) && sn.length == 22 && sn.endsWith("00")) {
            val length = sn.length - 2
            return sn.substring(0, if (length < 0) 0 else length).also {
                LogUtil2.warn("DiagnosisUtils", "filterSn, pId: $pId, sn: $sn, newSn: $it")
            }
        }
        return sn
    }

    @JvmField
    var loaded = false
}
