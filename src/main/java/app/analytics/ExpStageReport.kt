/*
 * Sends one analytics event with an entry type and an experience stage for the earbuds, plus
 * device, OS and app version values read directly rather than through EarphoneFieldMapper.
 */
package app.analytics

import com.oplus.melody.common.util.OSUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

/**
 * The properties are public vals, so callers can read them back after construction. No earbuds
 * version is captured or sent.
 */
class ExpStageReport(
    val earbudsId: String?,
    val entryType: Int,
    val expStage: Int,
    val earbudsAddr: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(entryType, "entry_type")
            put(expStage, "exp_stage")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
