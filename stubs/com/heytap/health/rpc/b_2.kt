// Stand-in for the health RPC SDK's thread factory (vendor SDK, not served): names the threads the
// RPC work runs on. Kind 1: the single thread that handles incoming messages.
package com.heytap.health.rpc

import java.util.concurrent.ThreadFactory

class b_2(private val kind: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "HealthRpc-$kind")
}
