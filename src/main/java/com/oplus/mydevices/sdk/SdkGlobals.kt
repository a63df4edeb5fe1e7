package com.oplus.mydevices.sdk

import android.content.Context
import android.os.Bundle
import com.heytap.deviceinfo.MyDevicesInterface

/**
 * State the device-card SDK shares between its entry points and its service connection: the
 * application context, how many users hold the SDK, and who listens to the connection.
 */
object SdkGlobals {
    @JvmField
    @Volatile
    var context: Context? = null

    /** Users that called init; the service is only unbound while none is left or nothing is registered. */
    @JvmField
    @Volatile
    var refCount = 0

    /** Read and changed while holding the list's own monitor. */
    @JvmField
    val listeners = ArrayList<Listener>()

    interface Listener {
        fun onConnected(myDevicesInterface: MyDevicesInterface?)

        fun onDisconnected()

        /** The host's answer to the first call after connecting. */
        fun onInitialResult(code: Int)

        /** The bundle to answer the host's callback with. */
        fun call(): Bundle
    }
}
