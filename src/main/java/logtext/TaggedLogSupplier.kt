package logtext

import com.oplus.melody.common.util.LogUtil2
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Supplier

/**
 * A log line built on demand about one object; kind picks the message and the object's type.
 * 1: a device card record that did not change (DeviceInfo). 3: the hearing detection page whose
 * dialog is being closed (any page).
 */
class TaggedLogSupplier(val kind: Int, val value: Any?) : Supplier<Any?> {

    override fun get(): Any? = when (kind) {
        1 -> "notifyDeviceStatusChanged data not change, " +
            LogUtil2.maskAddress((value as DeviceInfo?)?.getMacAddress())
        else -> "dismiss detect dialog, page: $value"
    }
}
