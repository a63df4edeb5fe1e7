/*
 * Sends one analytics event with a dialog type, the user action and the isYourDevice flag,
 * followed by the earbuds identity and the version and device fields written through
 * EarphoneFieldMapper.
 */
package app.analytics

import app.device.DeviceUtils
import app.analytics.model.DialogType
import app.analytics.model.UserAction
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class DialogYourDeviceReport(
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?,
    private val dialogType: DialogType,
    private val userAction: UserAction,
    private val isYourDevice: Boolean
) : OneArgFunction {
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(dialogType.value, "dialog_type")
            put(userAction.value, "user_action")
            // isYourDevice goes out as 1 or 0, not as a Boolean. The constructor order differs
            // from DialogResultReport: the earbuds fields come first here, so positional callers
            // must match it.
            put(if (isYourDevice) 1 else 0, "is_your_device")
            put(earbudsId, "earbuds_id")
            put(DeviceUtils.hashData(earbudsAddr), "earbuds_addr_id")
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
