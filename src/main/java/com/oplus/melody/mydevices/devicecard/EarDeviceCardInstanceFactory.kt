/*
 * Picks which EarDeviceCardRepository implementation a process uses. The lazy delegate in
 * EarDeviceCardRepository's companion calls invoke once per process, and invoke compares the
 * package name with the current process name.
 */
package com.oplus.melody.mydevices.devicecard

import android.content.Context
import android.text.TextUtils
import compat.TriangleCompatUtils
import com.oplus.melody.common.util.ApplicationContextHolder
import devicecard.EarDeviceCardRepositoryClientImpl
import devicecard.EarDeviceCardRepositoryServerImpl

internal object EarDeviceCardInstanceFactory : Function0<EarDeviceCardRepository> {
    override fun invoke(): EarDeviceCardRepository {
        var context: Context = ApplicationContextHolder.context
        // The process named after the package gets the server implementation, any other the client.
        if (TextUtils.equals(context.getPackageName(), TriangleCompatUtils.getProcessName(context))) {
            return EarDeviceCardRepositoryServerImpl()
        }
        // Every other process, whatever its name, falls through to the client.
        return EarDeviceCardRepositoryClientImpl()
    }
}
