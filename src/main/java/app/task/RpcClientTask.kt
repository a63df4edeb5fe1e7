package app.task

import com.heytap.health.rpc.RpcClient
import com.heytap.health.rpc.RpcMsg
import com.oplus.melody.common.util.LogUtil2

/**
 * Runs on the health RPC client's pool. Kind 1 sends [msg] to the health app over the client's
 * connection, binding the connection first (which also restarts its release timer).
 */
class RpcClientTask(
    @JvmField val kind: Int,
    @JvmField val client: RpcClient,
    @JvmField val msg: RpcMsg
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val connection = client.connection
                if (connection == null || !connection.bind()) {
                    LogUtil2.warn(TAG, "send failed, health service not available, msg=$msg")
                    return
                }
                val service = connection.service
                if (service == null) {
                    LogUtil2.warn(TAG, "send failed, health service not connected yet, msg=$msg")
                    return
                }
                if (!service.send(msg)) {
                    LogUtil2.warn(TAG, "send refused, msg=$msg")
                }
            }
        }
    }

    companion object {
        private const val TAG = "HealthApiHelper"
    }
}
