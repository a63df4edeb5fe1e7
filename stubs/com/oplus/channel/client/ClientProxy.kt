// Stand-in for the channel client SDK's ClientProxy (vendor SDK, not served): the client's end of
// a channel to the system; f records the role the client now plays on it.
package com.oplus.channel.client

import com.oplus.channel.client.utils.LogUtil

class ClientProxy {
    @Volatile
    var role: String? = null

    companion object {
        @JvmStatic
        fun f(proxy: ClientProxy, role: String) {
            LogUtil.d("ClientProxy", "role ${proxy.role} -> $role")
            proxy.role = role
        }
    }
}
