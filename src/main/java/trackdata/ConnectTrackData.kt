package trackdata

import app.device.DeviceUtils
import app.func.OneArgFunction
import event.AnalyticsEventBuilder
import n0.EarphoneFieldMapper

/**
 * The earbuds-connect report: which earphone connected (product id, hashed address, version),
 * its battery levels, how it connected (connectType), the mode flag (1, or 10 in sell mode) and
 * when the connection was made. Filled into the event it is given, then sent.
 */
class ConnectTrackData(
    private val battery: String?,
    private val connectType: Int,
    private val mode: Int,
    private val connectTime: Long,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            put(battery, "earbuds_battery")
            put(connectType, "connect_type")
            put(mode, "connect_mode")
            put(connectTime, "connect_time")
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
