package app.earphone3

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.SystemClock
import app.async.BluetoothHelper
import java.util.function.BiFunction

/**
 * Recomputes one address's entry of BluetoothHelper's name cache for the alias. Kind 4 keeps the
 * cached entry while its alias is non-null and not yet expired on the uptime clock; otherwise it
 * reads the alias of the device again, keeping the cached device name.
 */
class AliasFunction(val kind: Int, val target: Any?) :
    BiFunction<String, BluetoothHelper.CachedDeviceName?, BluetoothHelper.CachedDeviceName?> {

    @SuppressLint("MissingPermission")
    override fun apply(address: String, cached: BluetoothHelper.CachedDeviceName?): BluetoothHelper.CachedDeviceName? {
        if (cached != null && cached.aliasName != null && SystemClock.uptimeMillis() < cached.aliasExpiry) {
            return cached
        }
        return BluetoothHelper.CachedDeviceName(cached, null, (target as BluetoothDevice).alias)
    }
}
