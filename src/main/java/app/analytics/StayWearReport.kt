/*
 * Sends one analytics event with stay and wear durations, each only when positive, plus the
 * earbuds identity and the version and device fields through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class StayWearReport(
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?,
    private val stayTime: Long,
    private val wearTime: Long
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            // The two checks are independent: stayTime 0 with wearTime 1200 writes only wear_time.
            // Both can be skipped.
            if (stayTime > 0) {
                put(stayTime, "stay_time")
            }
            if (wearTime > 0) {
                put(wearTime, "wear_time")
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
