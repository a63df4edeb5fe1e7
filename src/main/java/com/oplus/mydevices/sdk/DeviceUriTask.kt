package com.oplus.mydevices.sdk

import android.net.Uri
import kotlin.jvm.internal.Lambda
import lifecycle.ReleasableHolder
import storage.DeviceRepository

/**
 * Kind 0 builds the device table URI from a DeviceRepository. Any other kind releases a
 * ReleasableHolder. A target of the wrong type makes the cast throw.
 */
class DeviceUriTask(val kind: Int, val target: Any) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val builder = Uri.parse("content://${(target as DeviceRepository).authority}")
                    .buildUpon()
                builder.appendPath("device_info_table_new")
                return builder.build()
            }
            else -> {
                (target as ReleasableHolder).release()
                return Unit
            }
        }
    }
}
