/*
 * Sends one analytics event with the play status and channel status, both written unconditionally,
 * plus the earbuds identity and the version and device fields through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class PlayStatusReport(
    private val playStatus: Int,
    private val channelStatus: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            // Unlike RecordStatusReport, negative statuses are not filtered here: a -1 is sent as
            // -1.
            put(playStatus, "play_status")
            put(channelStatus, "channel_status")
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
