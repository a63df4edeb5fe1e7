package app.health

import com.heytap.health.rpc.RpcClient
import com.heytap.health.rpc.g_2

/**
 * The process's health RPC client, set up once by app.rpc.HealthApiHelper, and the listeners that
 * are told of each message from the health app.
 */
object HealthRpcHolder {
    @JvmField
    @Volatile
    var client: RpcClient? = null

    /** Guarded by its own monitor. */
    @JvmField
    val msgListeners = ArrayList<g_2>()
}
