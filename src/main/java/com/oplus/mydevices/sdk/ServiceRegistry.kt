package com.oplus.mydevices.sdk

/**
 * The app's callbacks registered with the device-card SDK; while any is registered the
 * connection to the card host is kept.
 */
object ServiceRegistry {
    @JvmStatic
    fun registeredServices(): List<d_2> {
        val callbacks = MyDeviceSdk.callbacks
        return synchronized(callbacks) { ArrayList(callbacks) }
    }
}
