/*
 * Sends one analytics event with a hires_switch_status value and a codec type for the earbuds,
 * plus the earbuds identity and the device, OS and app version values.
 */
package app.analytics

import com.oplus.melody.common.util.OSUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class HiresSwitchReport(
    private val earbudsId: String?,
    private val hiresSwitchStatus: Int,
    private val lorveTroCodecType: Int,
    private val earbudsAddr: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(hiresSwitchStatus, "hires_switch_status")
            // The field lorveTroCodecType is reported under the key high_audio_codec_type, so
            // searching by field name will not find the key.
            put(lorveTroCodecType, "high_audio_codec_type")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
