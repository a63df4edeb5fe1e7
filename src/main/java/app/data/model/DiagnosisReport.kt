package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

/**
 * diagnosisVersion starts as "v1.1" rather than null, and errors and charts start as empty lists,
 * so readers need no null checks on these three.
 */
class DiagnosisReport : BtEventData() {
    
    /**
     * 诊断结果 (Diagnosis result)
     * Key "diag_result", alternate "diagnosisResult"
     */
    @SerializedName(value = "diag_result", alternate = ["diagnosisResult"])
    var diagnosisResult: String? = null
    
    /**
     * 项目号 (Item number)
     * Key "item_no", alternate "itemNo"
     */
    @SerializedName(value = "item_no", alternate = ["itemNo"])
    var itemNo: String? = null
    
    /**
     * 诊断版本号 (Diagnosis version)
     * Key "diag_version", alternate "diagnosisVersion"
     */
    @SerializedName(value = "diag_version", alternate = ["diagnosisVersion"])
    var diagnosisVersion: String = "v1.1"
    
    /**
     * 错误列表 (Error list)
     * Key "errors", alternate "mErrors"
     */
    @SerializedName(value = "errors", alternate = ["mErrors"])
    var errors: MutableList<ErrorReport> = mutableListOf()
    
    /**
     * 图表列表 (Chart list)
     * Key "charts", alternate "mCharts"
     */
    @SerializedName(value = "charts", alternate = ["mCharts"])
    var charts: MutableList<app.data.model.ChartData> = mutableListOf()
    
    /**
     * trackMsg has no key annotation, unlike every other field in this class.
     */
    var trackMsg: MutableMap<String, String> = hashMapOf()

}
