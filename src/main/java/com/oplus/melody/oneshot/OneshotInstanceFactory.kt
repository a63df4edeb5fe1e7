package com.oplus.melody.oneshot

import android.content.Context
import android.text.TextUtils
import compat.TriangleCompatUtils
import com.oplus.melody.common.util.ApplicationContextHolder
import oneshot.OneshotRepositoryClientImpl

internal object OneshotInstanceFactory : Function0<OneshotRepository> {
    override fun invoke(): OneshotRepository {
        // ApplicationContextHolder.context must be set before the repository is first requested.
        var context: Context = ApplicationContextHolder.context
        // The process named after the package gets the server implementation, any other the client.
        if (TextUtils.equals(context.getPackageName(), TriangleCompatUtils.getProcessName(context))) {
            return app.oneshot.OneshotRepository()
        }
        return OneshotRepositoryClientImpl()
    }
}
