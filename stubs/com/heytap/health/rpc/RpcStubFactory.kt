// Stand-in for the health RPC SDK's stub factory (vendor SDK, not served): turns the binder of the
// bound health service into the handle the client sends through.
package com.heytap.health.rpc

import android.os.IBinder

class RpcStubFactory {
    fun create(binder: IBinder): j = j(binder)
}
