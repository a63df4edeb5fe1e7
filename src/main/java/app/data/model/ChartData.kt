package app.data.model

import com.oplus.melody.common.data.BtEventData
import f4.b_2

class ChartData : BtEventData() {
    @b_2(value = "chart_data", alternate = ["chartData"])
    var chartData: String? = null

    @b_2(value = "chart_id", alternate = ["chartId"])
    var chartId: String? = null

    /**
     * Unlike chartData and chartId, version and type are non-null and default to "V0.1" and "01".
     */
    @b_2(value = "chart_version", alternate = ["chartVersion"])
    var chartVersion: String = "V0.1"

    @b_2(value = "chart_type", alternate = ["chartType"])
    var chartType: String = "01"

    companion object {
        private const val TAG = "ChartData"
    }
}
