/*
 * Decides whether a Bluetooth device is currently sharing audio by calling getDeviceSharingRole
 * reflectively on a lazily obtained service. The check only proceeds when a lazily computed
 * enabled flag holds, and the flag is only read in the main package at version code 38 or above.
 */
package app.async

import android.bluetooth.BluetoothDevice
import app.commands.ComponentFactory
import app.dress.DispatchSupplier
import app.melody.dispatch.DependencyFactory
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2

object ShareAudioHelper {
    private const val TAG = "ShareAudioHelper"

    @JvmField
    val shareAudioService = lazy(DependencyFactory(19))

    @JvmField
    val shareAudioEnabled = lazy(ComponentFactory(19))

    @JvmStatic
    fun isDeviceSharing(bluetoothDevice: BluetoothDevice?): Boolean {
        if (isShareAudioEnabledNow()) {
            var role = 0
            if (bluetoothDevice != null) {
                val service = shareAudioService.value
                if (service != null) {
                    val args = TypedValue2.pair(arrayOf<Class<*>>(BluetoothDevice::class.java), arrayOf(bluetoothDevice))
                    val result = ClassRef.wrap(service).callMethod("getDeviceSharingRole", *args)
                    LogUtil2.debug(TAG, DispatchSupplier(11, result, bluetoothDevice))
                    // A missing or non-Int result counts as role 0, and only role 2 returns true,
                    // so a null device or an absent service also gives false.
                    role = if (result is Int) result else 0
                }
            }
            if (role == 2) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isShareAudioEnabledNow(): Boolean {
        if ("com.oplus.melody" == AppContext.context.packageName && DeviceUtils.getVersionCode() >= 38) {
            // In this helper the lazy flag is read only after the package and version checks pass.
            return shareAudioEnabled.value as Boolean
        }
        return false
    }
}
