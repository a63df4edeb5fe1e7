/*
 * Sends one analytics event with a click type and a carousel theme list, plus the earbuds identity
 * and the device, OS and app version values.
 */
package app.analytics

import com.oplus.melody.common.util.OSUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class ThemeCarouselReport(
        private val clickType: Int,
        private val earbudsId: String?,
        private val earbudsAddr: String?,
        private val carouselThemeList: List<String>?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            // theme_id is always the String "1", whatever the other arguments are. The theme list
            // is put as given, including when it is null.
            put("1", "theme_id")
            put(clickType, "click_type")
            put(carouselThemeList, "carousel_theme_list")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
