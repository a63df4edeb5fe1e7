/*
 * Sends one analytics event recording a dialog type, the user action and the dialog result, each
 * reported through its value property, along with the earbuds identity and the version and device
 * fields.
 */
package app.analytics

import app.device.DeviceUtils
import dialog.DialogResult
import app.analytics.model.DialogType
import app.analytics.model.UserAction
import event.AnalyticsEventBuilder
import app.func.OneArgFunction
import n0.EarphoneFieldMapper

class DialogResultReport(
    private val dialogType: DialogType,
    private val userAction: UserAction,
    private val result: DialogResult,
    private val earbudsId: String?,
    private val earbudsAddr: String?,
    private val earbudsVersion: String?
) : OneArgFunction {

    /**
     * The cast throws when p1 is null or not an AnalyticsEventBuilder. Otherwise the builder is
     * filled in place and the result of send is returned.
     */
    override fun invoke(p1: Any?): Any {
        val builder = p1 as AnalyticsEventBuilder
        return builder.apply {
            put(dialogType.value, "dialog_type")
            put(userAction.value, "user_action")
            put(result.value, "result")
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
