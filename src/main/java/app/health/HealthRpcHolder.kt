package app.health

import com.heytap.health.rpc.RpcClient

/**
 * Holds the process's one health RPC client and the listeners that get the messages it receives.
 * The client is set once by app.rpc.HealthApiHelper; the listener list is guarded by its own
 * monitor.
 */
object HealthRpcHolder {
    @JvmField
    @Volatile
    var client: RpcClient? = null

    @JvmField
    val msgListeners: ArrayList<Any> = ArrayList()
}
