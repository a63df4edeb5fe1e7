/*
 * Sends one analytics event with a result value and its cost time, plus the earbuds identity and
 * the version and device fields through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class ResultCostReport(
    private val costTime: Long,
    private val resultValue: String?,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(resultValue, "result_value")
            // costTime is sent as is. BatteryConnectReport drops a cost_time of 0 or less, but
            // this class does not.
            put(costTime, "cost_time")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(
                EarphoneFieldMapper.putDeviceParams(
                    this,
                    "earbuds_version", earbudsVersion,
                    "device_id", "os_version"
                ), "app_version"
            )
        }.send()
    }
}
