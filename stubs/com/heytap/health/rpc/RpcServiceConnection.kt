// Stand-in for the health RPC SDK's service connection (vendor SDK, not served): the connection to
// the health app's RPC service, let go by releaseTask releaseTime ms after the last use. Without the
// health app no service is ever bound.
package com.heytap.health.rpc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper

class RpcServiceConnection(
    private val context: Context,
    @JvmField val intent: Intent,
    private val factory: RpcStubFactory
) : ServiceConnection {
    /** Milliseconds the service stays bound after the last use. */
    @JvmField
    var releaseTime: Int = 0

    /** The bound service, or null while none is bound. */
    @Volatile
    @JvmField
    var service: j? = null

    /** True while the service is bound. */
    @JvmField
    var bound = false

    /** Unbinds the service; posted on [handler] releaseTime ms after the last use. */
    @JvmField
    val releaseTask: Runnable = Runnable { release() }

    @Synchronized
    fun release() {
        if (bound) {
            bound = false
            service = null
            context.unbindService(this)
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        service = factory.create(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }

    companion object {
        @JvmField
        val handler: Handler = Handler(Looper.getMainLooper())
    }
}
