package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.oplus.melody.common.util.LogUtil2

/**
 * The phone's source of location fixes: asks the system location service for updates (from the
 * best provider that is on) and stops them again. One instance serves the app.
 */
class LocationDatabase private constructor(context: Context) {
    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /**
     * Starts delivering fixes to [listener] on the main thread. Without a location service, an
     * enabled provider or the permission nothing is delivered; that is logged.
     */
    @SuppressLint("MissingPermission")
    fun requestUpdate(listener: LocationListener) {
        val manager = locationManager
        if (manager == null) {
            LogUtil2.warn(TAG, "requestUpdate: no location service")
            return
        }
        val provider = when {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            else -> {
                LogUtil2.warn(TAG, "requestUpdate: no location provider enabled")
                return
            }
        }
        try {
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            LogUtil2.error(TAG, "requestUpdate: no location permission", e)
        }
    }

    /** Stops the fixes to [listener]. */
    fun removeUpdate(listener: LocationListener) {
        locationManager?.removeUpdates(listener)
    }

    companion object {
        private const val TAG = "LocationDatabase"

        @Volatile
        private var instance: LocationDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): LocationDatabase =
            instance ?: synchronized(this) {
                instance ?: LocationDatabase(context.applicationContext).also { instance = it }
            }
    }
}
