/*
 * Passed an event builder, invoke puts the LE Audio and SPP link states, the connect result and
 * the earbud's id, hashed address and version into it, then sends the event.
 */
package app.analytics

import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

/**
 * Reports the LE Audio and SPP link states and the outcome of an SPP connect over LE Audio.
 */
class LeConnectSppReport(
    private val leState: Int,
    private val sppState: Int,
    private val result: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    /**
     * The argument must be an AnalyticsEventBuilder, or the cast throws; the result is whatever
     * send returns.
     */
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(leState, "le_state")
            put(sppState, "spp_state")
            put(result, "result")
            put(earbudsId, "earbuds_id")
            // Only the hash of the earbud address is put into the event, not the address itself.
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // putDeviceParams gets the builder along with the version and device keys, and what it
            // returns is stored under "app_version".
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
