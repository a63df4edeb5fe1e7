package melody.device.data

import com.oplus.melody.common.data.BtEventData

/**
 * @ClassName BoxTestReport
 * @Description Box test report data class
 */
data class BoxTestReport(
    val boxCode: String?,
    val singleEar: Int,
    val totalCnt: Int,
    val passCnt: Int,
    val failedCnt: Int,
    val trackMsgMap: Map<String, String>?
) : BtEventData()
