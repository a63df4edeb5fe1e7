package mydevice

import android.text.TextUtils
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Predicate

/**
 * Kind 0: true for a device with the same device id as [device], so a related device is listed
 * only once.
 */
class SameDevicePredicate(private val kind: Int, private val device: DeviceInfo) : Predicate<DeviceInfo> {
    override fun test(other: DeviceInfo): Boolean = when (kind) {
        0 -> TextUtils.equals(other.deviceId, device.deviceId)
        else -> throw IllegalArgumentException("SameDevicePredicate kind $kind")
    }
}
