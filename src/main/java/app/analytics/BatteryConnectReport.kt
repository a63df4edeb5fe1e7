/*
 * Builds and sends one analytics event about an earbuds battery and connect result. invoke takes
 * the event builder and writes the constructor values under fixed keys. It leaves out the connect
 * type, connect state and cost time when they fall outside the checked ranges, and returns
 * whatever send gives back.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class BatteryConnectReport(
    private val earbudsBatteries: String?,
    private val connectType: Int,
    private val connectState: Int,
    private val costTime: Long,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(earbudsBatteries, "earbuds_batteries")
            // A connectType of 0 or below is left out. connectState uses >= 0, so 0 is sent and
            // only negatives such as -1 are dropped.
            if (connectType > 0) {
                put(connectType, "connect_type")
            }
            if (connectState >= 0) {
                put(connectState, "connect_state")
            }
            if (costTime > 0) {
                put(costTime, "cost_time")
            }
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
