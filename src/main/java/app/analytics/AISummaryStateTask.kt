package app.analytics

import app.device.DeviceUtils
import app.func.OneArgFunction
import event.AnalyticsEventBuilder
import n0.EarphoneFieldMapper

/**
 * Builds the equalizer event (mode 1) or the hearing enhancement event (mode 0) from the same
 * earbud fields. The keys for type, state and value follow the callers' parameter names.
 */
class AISummaryStateTask(
    private val value: String?,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val type: Int,
    private val state: Int,
    private val earbudsVersion: String?,
    private val mode: Int
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        builder.put(type, "type")
        builder.put(state, "state")
        // Mode 1 carries the equalizer frequency, mode 0 the hearing enhancement value.
        builder.put(value, if (mode == 1) "eq_freq" else "setting_value")
        builder.put(earbudsId, "earbuds_id")
        builder.put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
        builder.put(
            EarphoneFieldMapper.putDeviceParams(builder, "earbuds_version", earbudsVersion, "device_id", "os_version"),
            "app_version"
        )
        builder.send()
        return Unit
    }
}
