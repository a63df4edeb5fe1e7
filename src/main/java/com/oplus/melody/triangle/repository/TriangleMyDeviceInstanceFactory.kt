package com.oplus.melody.triangle.repository

import android.content.Context
import android.text.TextUtils
import compat.TriangleCompatUtils
import com.oplus.melody.common.util.ApplicationContextHolder

internal object TriangleMyDeviceInstanceFactory : Function0<TriangleMyDeviceRepository> {
    override fun invoke(): TriangleMyDeviceRepository {
        // The application context must be initialized before the first instance lookup.
        var context: Context = ApplicationContextHolder.context
        // The process named after the package gets the server implementation, any other the client.
        if (TextUtils.equals(context.getPackageName(), TriangleCompatUtils.getProcessName(context))) {
            // Only the process whose name equals the package name gets this implementation.
            return TriangleMyDeviceRepositoryServerImpl()
        }
        return TriangleMyDeviceRepositoryClientImpl()
    }
}
