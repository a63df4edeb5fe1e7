package parser

import com.oplus.melody.common.util.JsonUtils
import com.oplus.mydevices.sdk.device.DeviceInfo

/**
 * Reads one device of the device card service from its JSON form.
 */
object DeviceInfoParser {
    /** The device, or null for an empty or unreadable string. */
    @JvmStatic
    fun parse(json: String?): DeviceInfo? = try {
        JsonUtils.parseDataObject(DeviceInfo::class.java, json)
    } catch (e: RuntimeException) {
        null
    }
}
