/*
 * Wraps Android Bluetooth adapter, device and profile queries behind null and permission checks,
 * so callers get a fixed fallback (null, an empty collection or a default state constant) instead
 * of a call made without the permission. Permission goes through hasBluetoothPermissions, whose
 * positive answer is cached in hasPermission. Adapter-level calls also go through isEnabled, which
 * needs ConnectionObserverHub.isDeviceConnected() and an adapter in the on state. Device names and
 * aliases are read through nameCache, one CachedDeviceName per address, replaced with
 * ConcurrentHashMap.compute; the CachedDeviceName constructor merges a new reading with the
 * previous entry.
 */
package app.async

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.os.ParcelUuid
import android.os.SystemClock
import android.text.TextUtils
import app.earphone3.AliasFunction
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import device.state.ConnectionObserverHub
import gamesound2.DispatchFunction
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.stream.Collectors

object BluetoothHelper {
    /**
     * Sticky flag: granted is computed as hasPermission OR a fresh check, so once true it stays
     * true and PermissionUtils is not asked again; nothing here resets it.
     */
    var hasPermission: Boolean = false
    /**
     * Keyed by BluetoothDevice.address and filled by getAliasName and getDeviceName; no entry is
     * ever removed in this object.
     */
    val nameCache: ConcurrentHashMap<String, CachedDeviceName> = ConcurrentHashMap()

    /**
     * Merges a new reading (name, alias) into the previous entry for the same address, which may
     * be null for the first reading; name and alias are merged independently.
     */
    class CachedDeviceName(cachedDeviceName: CachedDeviceName?, name: String?, alias: String?) {

        // Deadlines are SystemClock.uptimeMillis() plus 3000 ms, set when a value is taken from
        // the new reading; a value carried over from the previous entry keeps its old deadline.
        val aliasExpiry: Long

        @JvmField
        val deviceName: String?

        val aliasName: String?
        @JvmField
        val nameExpiry: Long

        init {
            // A non-empty new name always wins. An empty or null name is still stored when there
            // is no previous entry. Example: previous name "A" with nameExpiry 5000, new reading
            // at uptime 7000 with name null keeps "A" and expiry 5000.
            if (!TextUtils.isEmpty(name) || cachedDeviceName == null) {
                this.deviceName = name
                this.nameExpiry = SystemClock.uptimeMillis() + 3000
            } else {
                this.deviceName = cachedDeviceName.deviceName
                this.nameExpiry = cachedDeviceName.nameExpiry
            }
            // The alias rule is the mirror image: only an empty alias with a previous entry keeps
            // the old alias; with no previous entry even an empty alias is stored with a fresh
            // deadline.
            if (TextUtils.isEmpty(alias) && cachedDeviceName != null) {
                this.aliasName = cachedDeviceName.aliasName
                this.aliasExpiry = cachedDeviceName.aliasExpiry
            } else {
                this.aliasName = alias
                this.aliasExpiry = SystemClock.uptimeMillis() + 3000
            }
        }
    }

    @JvmStatic
    fun hasBluetoothPermissions(): Boolean {
        // Checks the cached flag first, so the permission lookup runs only until it has once
        // returned true.
        val granted: Boolean = this.hasPermission || PermissionUtils.hasBluetoothPermissions()
        this.hasPermission = granted
        if (!granted) {
            LogUtil2.notice("MelodyBluetoothHelper", "hasBluetoothPermissions false")
        }
        return this.hasPermission
    }

    /**
     * Returns true only for a non-null adapter whose state reads as on; a null adapter, a false
     * ConnectionObserverHub.isDeviceConnected() or an exception from getState all give false
     * without touching the adapter further.
     */
    private fun isEnabled(bluetoothAdapter: BluetoothAdapter?): Boolean {
        var state: Int
        if (bluetoothAdapter == null) {
            state = 0
        } else if (ConnectionObserverHub.isDeviceConnected()) {
            try {
                state = bluetoothAdapter.state
            } catch (e: Exception) {
                LogUtil2.error("MelodyBluetoothHelper", "getState, error: ", e)
                state = Int.MIN_VALUE
            }
        } else {
            state = Int.MIN_VALUE
        }
        // 12 is BluetoothAdapter.STATE_ON; Int.MIN_VALUE and 0 never match, so every failure path
        // reports disabled.
        return state == 12
    }

    @JvmStatic
    fun isBluetoothEnabled(): Boolean {
        return isEnabled(BluetoothAdapter.getDefaultAdapter())
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getRemoteDevice(
        bluetoothAdapter: BluetoothAdapter?,
        address: String?
    ): BluetoothDevice? {
        // A valid address on a disabled adapter returns null silently; only a non-null invalid
        // address is logged, and a null address returns null without logging.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            if (isEnabled(bluetoothAdapter)) {
                // The !! cannot throw here because isEnabled already returned false for a null
                // adapter.
                return bluetoothAdapter!!.getRemoteDevice(address)
            }
        } else if (address != null) {
            val str: String =
                "getRemoteDevice invalid address ".toString() + address
            // The invalid-address message goes both to the device manager's debug log and to
            // LogUtil2 as a warning.
            ConnectionObserverHub.getDeviceManager().logDebug("MelodyBluetoothHelper", str)
            LogUtil2.warn("MelodyBluetoothHelper", str, null)
        }
        return null
    }

    @JvmStatic
    fun getRemoteDeviceByAddress(address: String?): BluetoothDevice? {
        return getRemoteDevice(BluetoothAdapter.getDefaultAdapter(), address)
    }

    /**
     * Whether the device at [address] is connected on its audio profiles, as the profile state
     * manager sees it (LE audio when open for it, else the classic profiles). False for an invalid
     * address or a disabled adapter.
     */
    @JvmStatic
    fun isDeviceConnected(address: String?): Boolean {
        return headset.bluetooth.BluetoothProfileStateManager.getInstance(com.oplus.melody.common.util.AppContext.application)
            .isDeviceConnected(getRemoteDeviceByAddress(address))
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getAliasName(device: BluetoothDevice?): String? {
        // Looks up through nameCache.compute with AliasFunction(4, device) as the remapping
        // function; the returned entry is dereferenced with !!, so that function must never return
        // null for this path.
        return if (device == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose("MelodyBluetoothHelper", "getAliasName, device is null or no permission: ".toString() + device)
            }
            null
        } else nameCache.compute(device.address, AliasFunction(4, device))!!.aliasName
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getBluetoothClass(device: BluetoothDevice?): BluetoothClass? {
        return if (device == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose("MelodyBluetoothHelper", "getBluetoothClass, device is null or no permission: ".toString() + device)
            }
            null
        } else device.bluetoothClass
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getBondState(device: BluetoothDevice?): Int {
        return if (device == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose("MelodyBluetoothHelper", "getBondState, device is null or no permission: ".toString() + device)
            }
            // Falls back to 10, BluetoothDevice.BOND_NONE, so callers treat an unknown device as
            // not bonded.
            10
        } else device.bondState
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getBondedDevices(bluetoothAdapter: BluetoothAdapter?): Set<BluetoothDevice>? {
        // Needs both permission and an enabled adapter; the fallback is null here, not an empty
        // set, unlike the profile queries.
        return if (hasBluetoothPermissions() && isEnabled(bluetoothAdapter)) {
            bluetoothAdapter!!.bondedDevices
        } else null
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getConnectedDevices(bluetoothProfile: BluetoothProfile?): List<BluetoothDevice?> {
        // Falls back to an immutable empty list, so callers can iterate without a null check but
        // must not add to it.
        return if (bluetoothProfile == null || !hasBluetoothPermissions()) {
            LogUtil2.verbose("MelodyBluetoothHelper", "getConnectedDevices, profile is null or no permission: ".toString() + bluetoothProfile)
            Collections.emptyList()
        } else bluetoothProfile.connectedDevices
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getConnectionState(bluetoothProfile: BluetoothProfile?, device: BluetoothDevice?): Int {
        return if (bluetoothProfile == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose(
                    "MelodyBluetoothHelper",
                    "getConnectionState, device: ".toString() + device + ", profile is null or no permission: " + bluetoothProfile
                )
            }
            // Falls back to 0, BluetoothProfile.STATE_DISCONNECTED.
            0
        } else bluetoothProfile.getConnectionState(device)
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getDeviceName(device: BluetoothDevice?): String? {
        // Uses the same nameCache entry as getAliasName, but with DispatchFunction(6, device) as
        // the remapping function, and returns the deviceName half of the merged entry; the !!
        // again requires a non-null result.
        return if (device == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose("MelodyBluetoothHelper", "getDeviceName, device is null or no permission: ".toString() + device)
            }
            null
        } else nameCache.compute(device.address, DispatchFunction(6, device) as java.util.function.BiFunction<String, CachedDeviceName?, CachedDeviceName?>)!!.deviceName
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getDevicesMatchingConnectionStates(
        bluetoothProfile: BluetoothProfile?,
        states: IntArray?
    ): List<BluetoothDevice?> {
        // The states array is passed to the profile unchanged.
        return if (bluetoothProfile == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose(
                    "MelodyBluetoothHelper",
                    "getDevicesMatchingConnectionStates, profile is null or no permission: ".toString() + bluetoothProfile
                )
            }
            Collections.emptyList()
        } else {
            bluetoothProfile.getDevicesMatchingConnectionStates(states)
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getUuidSet(device: BluetoothDevice?): Set<UUID?> {
        val uuids: Array<ParcelUuid?>? = getUuids(device)
        // A null result (no device or no permission) and an empty array both give an immutable
        // empty set.
        return if (uuids == null || uuids.size == 0) {
            Collections.emptySet()
        } else {
            // Each ParcelUuid is mapped through ZenModeValueFunction(17) and cast to UUID;
            // collecting to a set drops duplicate UUIDs.
            Arrays.stream(
                uuids
            ).map(ZenModeValueFunction(17)).map { it as UUID? }.collect(Collectors.toSet())
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getUuids(device: BluetoothDevice?): Array<ParcelUuid?>? {
        return if (device == null || !hasBluetoothPermissions()) {
            if (LogUtil2.isVerboseEnabled()) {
                LogUtil2.verbose("MelodyBluetoothHelper", "getUuids, device is null or no permission: ".toString() + device)
            }
            null
        } else device.uuids
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    fun closeSocket(bluetoothSocket: BluetoothSocket?) {
        // Closes only while ConnectionObserverHub.isDeviceConnected() is true; otherwise the
        // socket is left open and an IOException is thrown, so callers must handle that path. A
        // null socket throws NullPointerException in the close branch.
        if (ConnectionObserverHub.isDeviceConnected()) {
            bluetoothSocket!!.close()
            return
        }
        throw IOException("socketClose disabled by privacy")
    }
}
