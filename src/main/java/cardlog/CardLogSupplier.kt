package cardlog

import com.oplus.melody.common.util.LogUtil2
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Supplier

/**
 * A log line built on demand about a device card record; kind 10: a record added for a device
 * that had none.
 */
class CardLogSupplier(val kind: Int, val deviceInfo: DeviceInfo?) : Supplier<Any?> {

    override fun get(): Any? =
        "notifyDeviceStatusChanged add new device, kind=$kind, " + LogUtil2.maskAddress(deviceInfo?.getMacAddress())
}
