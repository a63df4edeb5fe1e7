// Stand-in for the health RPC SDK's remote service handle (vendor SDK, not served): the binder of
// the health app's RPC service once it is bound.
package com.heytap.health.rpc

import android.os.IBinder

class j(@JvmField val binder: IBinder)
