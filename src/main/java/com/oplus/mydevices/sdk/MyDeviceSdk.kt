package com.oplus.mydevices.sdk

import android.content.Context
import android.os.Bundle
import com.heytap.deviceinfo.MyDevicesInterface

/**
 * Entry of the device-card SDK for the app: init keeps the context and forwards what the service
 * connection reports to the registered [callbacks].
 */
object MyDeviceSdk {
    /** Registered callbacks; changed while holding the list's own monitor. */
    @JvmField
    val callbacks = ArrayList<d_2>()

    private val forwarder = object : SdkGlobals.Listener {
        override fun onConnected(myDevicesInterface: MyDevicesInterface?) {
            if (myDevicesInterface != null) {
                snapshot().forEach { it.a(myDevicesInterface) }
            }
        }

        override fun onDisconnected() {
            snapshot().forEach { it.d() }
        }

        override fun onInitialResult(code: Int) {
            snapshot().forEach { it.e(code) }
        }

        override fun call(): Bundle {
            // With several callbacks, the last one's bundle answers the host.
            var bundle = Bundle()
            snapshot().forEach { bundle = it.call() }
            return bundle
        }
    }

    private fun snapshot(): List<d_2> = synchronized(callbacks) { ArrayList(callbacks) }

    @JvmStatic
    fun init(context: Context) {
        DeviceSdk.init(context)
        SdkGlobals.context = context.applicationContext
        synchronized(SdkGlobals.listeners) {
            if (!SdkGlobals.listeners.contains(forwarder)) {
                SdkGlobals.listeners.add(forwarder)
            }
        }
        SdkGlobals.refCount++
    }
}
