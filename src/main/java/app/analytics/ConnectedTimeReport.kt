/*
 * Sends one analytics event with the connected time and battery string, plus the earbuds identity
 * and the version and device fields. Unlike BatteryConnectReport, every value here is written
 * without a range check.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class ConnectedTimeReport(
    private val connectedTime: Long,
    private val earbudsBatteries: String?,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(earbudsBatteries, "earbuds_batteries")
            // connectedTime is put as given, so a 0 or negative duration is still sent.
            put(connectedTime, "connected_time")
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
