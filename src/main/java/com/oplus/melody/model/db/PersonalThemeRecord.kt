package com.oplus.melody.model.db

import app.device.DeviceUtils
import app.func.OneArgFunction
import com.oplus.melody.common.util.OSUtils
import event.AnalyticsEventBuilder
import media.MediaType

/**
 * The "melody_personal_theme" event of a chosen theme: its id (none for a custom theme, which is
 * known only by its media type), the click type and the earbuds, in the keys of the other theme
 * reports.
 */
class PersonalThemeRecord(
    private val themeId: String?,
    private val clickType: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
) : OneArgFunction {
    private var mediaType: MediaType? = null

    /** A custom theme: no id, only its media type (which no event key names, so it isn't sent). */
    constructor(clickType: Int, earbudsId: String?, earbudsAddr: String?, mediaType: MediaType?) :
        this(null, clickType, earbudsId, earbudsAddr) {
        this.mediaType = mediaType
    }

    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            if (themeId != null) {
                put(themeId, "theme_id")
            }
            put(clickType, "click_type")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
