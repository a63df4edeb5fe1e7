package app.health

import com.heytap.health.rpc.g_2

/** Where a message from the health app is handed on: the listeners that HealthRpcHolder holds. */
object HealthApiHelper {
    @JvmField
    val listeners: ArrayList<g_2> = HealthRpcHolder.msgListeners
}
