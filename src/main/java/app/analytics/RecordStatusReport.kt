/*
 * Sends one analytics event with shoot and record status values, each only when non-negative, plus
 * the earbuds identity and the version and device fields through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class RecordStatusReport(
    private val shootStatus: Int,
    private val recordStatus: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            // Negative values are skipped. With shootStatus -1 and recordStatus 0, only
            // record_status 0 is written. Both can be skipped, leaving just the earbuds and
            // version keys.
            if (shootStatus >= 0) {
                put(shootStatus, "shoot_status")
            }
            if (recordStatus >= 0) {
                put(recordStatus, "record_status")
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
