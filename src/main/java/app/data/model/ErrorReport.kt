/*
 * Holds an error report as BtEventData: number, type, params array and repair list, all null until
 * set; errorNo and params also read camelCase or mParams keys.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

class ErrorReport : BtEventData() {
    @SerializedName(value = "error_no", alternate = ["errorNo"]) var errorNo: String? = null
    @SerializedName(value = "error_type") var errorType: String? = null
    @SerializedName(value = "params", alternate = ["mParams"]) var params: Array<String>? = null
    @SerializedName("repair_list") var repairList: String? = null
}
