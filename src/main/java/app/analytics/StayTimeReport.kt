/*
 * Fills the analytics event builder passed as the one argument with the start time, stay time,
 * earbuds id, hashed earbuds address and device fields. It then sends the event and returns
 * whatever send() returns.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

/**
 * Reports how long the app was shown for one earbud device, from its start time.
 */
class StayTimeReport(
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?,
    private val startTime: Long,
    private val stayTime: Long
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        // The cast fails for null or for any argument that is not an AnalyticsEventBuilder.
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(startTime, "start_time")
            put(stayTime, "stay_time")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // The builder itself goes into putDeviceParams, and what it returns is put under
            // app_version.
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
