// Stand-in for the channel client SDK's ClientProxy (vendor SDK, not served): the client side of a
// channel to another app. With no channel server on the device, the proxy only keeps the role it
// was last asked to serve, and logs it.
package com.oplus.channel.client

import com.oplus.channel.client.utils.LogUtil

class ClientProxy {
    /** The role the proxy serves; null until one is set. */
    var role: String? = null
        private set

    companion object {
        private const val TAG = "ClientProxy"

        /** Sets the role that [proxy] serves from now on. */
        @JvmStatic
        fun f(proxy: ClientProxy, role: String) {
            proxy.role = role
            LogUtil.d(TAG, "role: $role")
        }
    }
}
