/*
 * Sends one analytics event for a resource download: result value, size and download time, plus
 * device name, OS version and app version. No earbuds fields are included.
 */
package app.analytics

import com.oplus.melody.common.util.OSUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class DownloadReport(
    private val resSize: Long,
    private val downloadTime: Long,
    private val resultValue: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(resultValue, "result_value")
            // resSize and downloadTime are sent unchecked, so a 0 value is still written.
            put(resSize, "res_size")
            put(downloadTime, "download_time")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
