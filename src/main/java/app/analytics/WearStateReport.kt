/*
 * Puts the left and right wear states, earbuds id, hashed earbuds address and device fields into
 * the event builder it is given. It then sends the event and returns the result of send().
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

/**
 * Reports the wear state of the left and the right earbud of one device.
 */
class WearStateReport(
    private val leftState: Int,
    private val rightState: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        // Null or any other argument type makes this cast throw.
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(leftState, "left_state")
            put(rightState, "right_state")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // putDeviceParams gets this same builder, and its result is stored under app_version.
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
