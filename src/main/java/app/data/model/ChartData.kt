/*
 * Holds a chart payload with id, version and type strings; each is read from a snake_case or
 * camelCase key and written with the snake_case key.
 */
package app.data.model

import com.oplus.melody.common.data.BtEventData
import com.google.gson.annotations.SerializedName

class ChartData : BtEventData() {
    @SerializedName(value = "chart_data", alternate = ["chartData"])
    var chartData: String? = null

    @SerializedName(value = "chart_id", alternate = ["chartId"])
    var chartId: String? = null

    /**
     * Version and type keep these defaults when the JSON omits their keys.
     */
    @SerializedName(value = "chart_version", alternate = ["chartVersion"])
    var chartVersion: String = "V0.1"

    @SerializedName(value = "chart_type", alternate = ["chartType"])
    var chartType: String = "01"

    companion object {
        private const val TAG = "ChartData"
    }
}
