package devicesdk

import app.devicecard5.DeviceSdkHelper
import app.devicesdk.DeviceResult
import com.oplus.melody.common.util.AppContext
import java.util.function.Consumer

/**
 * Deleting a bonded card device, once the account has answered the unbind request with [value],
 * its result code: 4 and 5 mean the account let go of the device, which is then removed through
 * [callback] and the host told the outcome; any other code is reported to the host as a failure.
 */
class RemoveDeviceAction(
    val callback: DeviceSdkHelper.DeviceSdkCallback,
    val mac: String,
    val name: String?,
    val resultCallback: DeviceResult.Callback?
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val resultCode = value as Int?
        if (resultCode == 4 || resultCode == 5) {
            callback.deleteDeviceWithName(mac, name, resultCallback)
        } else {
            callback.notifyResult(resultCallback, -1, AppContext.context.getString(2131821090))
        }
    }
}
