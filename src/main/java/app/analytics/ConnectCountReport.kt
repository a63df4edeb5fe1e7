/*
 * Sends one analytics event with a connection count for a connect type. It includes the other
 * device's name and address only when they are non-empty, plus the earbuds identity, earbuds
 * version and device and app values.
 */
package app.analytics

import android.text.TextUtils
import app.device.DeviceUtils
import event.AnalyticsEventBuilder
import app.func.OneArgFunction

class ConnectCountReport(
        private val deviceName: String?,
        private val deviceAddr: String?,
        private val connectType: Int,
        private val count: Int,
        private val earbudsId: String?,
        private val earbudsAddr: String?,
        private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(connectType, "connect_type")
            put(count, "count")
            // TextUtils.isEmpty is true for both null and "", so either value skips the key.
            // earbudsAddr below has no such guard and is passed to hashData on every call.
            if (!TextUtils.isEmpty(deviceName)) {
                put(DeviceUtils.hashData(deviceName), "device_name_id")
            }
            if (!TextUtils.isEmpty(deviceAddr)) {
                put(DeviceUtils.hashData(deviceAddr), "device_addr_id")
            }
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // earbudsVersion is put directly, without c_2.c, and no
            // os_version key is added.
            put(earbudsVersion, "earbuds_version")
            put(DeviceUtils.getDeviceName(), "device_id")
            put(DeviceUtils.getCachedValue(), "app_version")
        }.send()
    }
}
