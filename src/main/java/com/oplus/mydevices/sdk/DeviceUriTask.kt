package com.oplus.mydevices.sdk

import android.net.Uri
import kotlin.jvm.internal.Lambda
import device.DeviceStore

/**
 * Kind 0 builds the device table URI from a DeviceStore. Any other kind releases a
 * DeviceSdkBridge. A target of the wrong type makes the cast throw.
 */
class DeviceUriTask(val kind: Int, val target: Any) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val builder = Uri.parse("content://${(target as DeviceStore).aux}")
                    .buildUpon()
                builder.appendPath("device_info_table_new")
                return builder.build()
            }
            else -> {
                (target as DeviceSdkBridge).release()
                return Unit
            }
        }
    }
}
