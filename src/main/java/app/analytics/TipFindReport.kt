/*
 * Sends one analytics event that is either a tip report or a find report, chosen by mode. Both
 * kinds carry the earbuds identity and the version and device fields written through
 * EarphoneFieldMapper, and both return the result of send.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class TipFindReport(
    private val type: Int,
    private val mode: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        // Mode 0 reports a tip, any other mode reports a find.
        return when (mode) {
            0 -> {
                builder.apply {
                    // tip_type is fixed at 1, and the caller's type becomes tip_style. For
                    // example, mode 0 with type 3 gives tip_type 1 and tip_style 3.
                    put(1, "tip_type")
                    put(type, "tip_style")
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

            else -> {
                builder.apply {
                    // Here type becomes find_type, and no tip keys are written. For example, mode
                    // 2 with type 3 gives find_type 3. Only one branch runs, so each call adds one
                    // set of keys to the builder.
                    put(type, "find_type")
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
    }
}
