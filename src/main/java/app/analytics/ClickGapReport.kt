/*
 * Sends one analytics event for an earbud click: click type and value, ear status and an optional
 * gap time. It then adds the earbuds identity and the device and app values, read straight from
 * DeviceUtils rather than through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class ClickGapReport(
        private val clickType: Int,
        private val clickValue: Int,
        private val earStatusType: Int,
        private val gapTime: Int,
        private val earbudsId: String?,
        private val earbudsAddr: String?,
        private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(clickType, "click_type")
            put(clickValue, "click_value")
            put(earStatusType, "ear_status_type")
            // A gapTime of 0 or below is treated as absent, and no gap_time key is written.
            if (gapTime > 0) {
                put(gapTime, "gap_time")
            }
            put(earbudsId, "earbuds_id")
            // Only the result of DeviceUtils.hashData is reported; the raw earbudsAddr is not put.
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(earbudsVersion, "earbuds_version")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
