/*
 * Sends one analytics event recording the account-bind flag and the user action, along with the
 * earbuds identity fields and the version and device fields written through EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import app.analytics.model.UserAction
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class BindAccountReport(
    private val isBindAccount: Boolean,
    private val userAction: UserAction,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            // The Boolean is sent as an Int: true as 1, false as 0.
            put(if (isBindAccount) 1 else 0, "is_bind_account")
            put(userAction.value, "user_action")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
            // putDeviceParams is given the builder itself plus the earbuds_version, device_id and
            // os_version key names; its return value is put under app_version.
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
