package app.rpc

import com.heytap.health.rpc.RpcMsg
import com.heytap.health.rpc.g_2
import com.oplus.melody.common.util.LogUtil2

/**
 * The listener that a HealthModuleManager adds to the health RPC client while its earphone
 * supports spine health; each message is logged with the modules that are set up to take it.
 */
class HealthMessageListener(val manager: HealthModuleManager) : g_2 {
    override fun a(msg: RpcMsg) {
        LogUtil2.logMessage("HealthApiHelper", "receive msg $msg, modules=${manager.moduleCache.keys}")
    }
}
