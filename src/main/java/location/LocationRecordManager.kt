package location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import app.async.MelodyThreads
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.DeviceLocation
import java.util.concurrent.ScheduledFuture

/**
 * Records where the phone is when a device connects. The addresses of the devices connected since
 * the recording started are kept in [addresses]; each location fix is stored as the last known
 * position of every one of them, with the address and country that the geocoder names for it
 * (preference key 13 of the address, which the find-device page reads). A recording ends when
 * [pendingTask] runs ([stopRecord]), 20 s after the last connect.
 */
class LocationRecordManager(@JvmField val context: Context) {
    @JvmField
    val addresses: MutableSet<String> = HashSet()

    @JvmField
    var pendingTask: ScheduledFuture<*>? = null

    /** The platform's geocoder, which names the address and country of a fix. */
    @JvmField
    val geocoder = Geocoder(context)

    /**
     * Takes the devices connected when the fix comes in; the geocoder lookup and the store run on
     * the serial queue, in the order of the fixes.
     */
    @JvmField
    val locationCallback: LocationListener = LocationListener { location ->
        val targets = synchronized(addresses) { addresses.toList() }
        MelodyThreads.MainThread.serialQueue.execute { onLocation(location, targets) }
    }

    private fun onLocation(location: Location, targets: List<String>) {
        val record = DeviceLocation().apply {
            latitude = location.latitude
            longitude = location.longitude
        }
        try {
            @Suppress("DEPRECATION")
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.let {
                record.address = it.getAddressLine(0)
                record.countryName = it.countryName
            }
        } catch (e: Exception) {
            LogUtil2.warn(TAG, "recordLocation no address: $e")
        }
        val json = JsonUtils.toJsonString(record)
        val editor = MelodyAlivePreferencesHelper.getPreferences().edit()
        for (address in targets) {
            editor.putString(MelodyAlivePreferencesHelper.buildKey(13, address), json)
        }
        editor.apply()
        LogUtil2.debug(TAG, "recordLocation saved for ${targets.size} device(s)")
    }

    /** Ends the recording: no more fixes, and the next connect starts a new one. */
    fun stopRecord() {
        LocationDatabase.getInstance(context).removeUpdate(locationCallback)
        synchronized(addresses) {
            addresses.clear()
        }
        pendingTask = null
        LogUtil2.debug(TAG, "stopRecord")
    }

    companion object {
        private const val TAG = "LocationRecordManager"

        @JvmField
        @Volatile
        var instance: LocationRecordManager? = null
    }
}
