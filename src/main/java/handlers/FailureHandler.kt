package handlers

import app.devicecard5.DeviceSdkHelper
import app.devicesdk.DeviceResult
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import java.util.function.Function

/**
 * Reports a card action whose future failed to the host as failed (-1, with the delete-failed
 * text), so the host hears back either way; [kind] 6 is the removal of a bonded device.
 */
class FailureHandler(
    val kind: Int,
    val callback: DeviceSdkHelper.DeviceSdkCallback,
    val resultCallback: DeviceResult.Callback?
) : Function<Throwable, Void?> {
    override fun apply(error: Throwable): Void? {
        LogUtil2.warnException("DeviceSdkHelper", "removeAccountBondedDevice failed, kind=$kind", error)
        callback.notifyResult(resultCallback, -1, AppContext.context.getString(2131821090))
        return null
    }
}
