package idstate

import android.content.Context

/**
 * What the device-id helper learned when it was set up: the application context it reads ids
 * with, whether the system's standard id service is there and chosen, and whether setup is done.
 */
object DeviceIdState {
    @JvmField
    var appContext: Context? = null

    @JvmField
    var stdIdAvailable: Boolean = false

    @JvmField
    var useStdId: Boolean = false

    @JvmField
    @Volatile
    var initialized: Boolean = false
}
