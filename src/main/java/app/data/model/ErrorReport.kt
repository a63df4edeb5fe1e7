package app.data.model

import com.oplus.melody.common.data.BtEventData
import f4.b_2

class ErrorReport : BtEventData() {
    /**
     * All four fields start null. Only errorNo and params list an alternate key.
     */
    @b_2(value = "error_no", alternate = ["errorNo"]) var errorNo: String? = null
    @b_2(value = "error_type") var errorType: String? = null
    @b_2(value = "params", alternate = ["mParams"]) var params: Array<String>? = null
    @b_2("repair_list") var repairList: String? = null
}
