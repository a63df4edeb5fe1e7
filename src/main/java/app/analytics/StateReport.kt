/*
 * Sends one analytics event with a state type and value, plus signal and gesture readings only
 * when rssi is positive. It also adds the earbuds identity and the device, OS and app version
 * values; no earbuds version is sent.
 */
package app.analytics

import com.oplus.melody.common.util.OSUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class StateReport(
    private val stateType: Int,
    private val stateValue: String?,
    private val rssi: Int,
    private val adjustRssi: Int,
    private val avgRssi: Int,
    private val gestureType: Int,
    private val gestureOffset: Int,
    private val earbudsId: String?,
    private val earbudsAddr: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(stateType, "state_type")
            put(stateValue, "state_value")
            // rssi gates five keys together. With rssi -60 or 0, none of rssi, adjust_rssi,
            // avg_rssi, gesture_type or gesture_offset is written, even if the gesture values are
            // set. With rssi 45, all five go out.
            if (rssi > 0) {
                put(rssi, "rssi")
                put(adjustRssi, "adjust_rssi")
                put(avgRssi, "avg_rssi")
                put(gestureType, "gesture_type")
                put(gestureOffset, "gesture_offset")
            }
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // Device, OS and app values are put directly here instead of going through
            // c_2.c.
            put(DeviceUtils.getDeviceName(), "device_id")
            put(OSUtils.getOsVersion(), "os_version")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
