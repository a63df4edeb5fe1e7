/*
 * Sets up a shared health RPC client when the companion object is first loaded, and queues
 * messages on it. Initialisation starts ModuleManager and, only if HealthRpcHolder.client is null,
 * builds an RpcClient with ids counting from 1. The client gets a pool of up to three threads and
 * a service connection aimed at the com.heytap.health RPC action with a 180000 ms release timer,
 * and is then stored in the holder. sendMessage wraps the text as UTF-8 bytes in an RpcMsg with
 * sid 1 and runs it on the client's executor. Reading any companion member, STATE_IDLE included,
 * triggers this setup.
 */
package app.rpc

import android.content.Intent
import app.health.HealthRpcHolder
import app.model.ModuleManager
import app.runtime.ThreadNameFactory
import app.task.RpcClientTask
import com.heytap.health.rpc.RpcClient
import com.heytap.health.rpc.RpcMsg
import com.heytap.health.rpc.RpcServiceConnection
import com.heytap.health.rpc.RpcStubFactory
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class HealthApiHelper {
    companion object {
        @JvmField
        val STATE_IDLE = 0

        // Sets up the health RPC client once per process
        init {
            val context = AppContext.application
            ModuleManager.getInstance().start()
            if (HealthRpcHolder.client == null) {
                val intent = Intent("com.heytap.health.rpc.host.action.RPC_MSG_SERVICE")
                intent.setPackage("com.heytap.health")
                val client = RpcClient()
                client.idGenerator = AtomicInteger(1)
                client.executor = ThreadPoolExecutor(
                    0, 3, 1L, TimeUnit.MINUTES,
                    LinkedBlockingQueue<Runnable>(), ThreadNameFactory(2, client)
                )
                val connection = RpcServiceConnection(context, intent, RpcStubFactory())
                connection.releaseTime = 180000
                val handler = RpcServiceConnection.handler
                val releaseTask = connection.releaseTask
                // Removing the callback first leaves only one delayed release pending, due 180000
                // ms from now.
                handler.removeCallbacks(releaseTask)
                handler.postDelayed(releaseTask, connection.releaseTime.toLong())
                client.connection = connection
                HealthRpcHolder.client = client
            }
        }

        @JvmStatic
        fun sendMessage(cid: Int, msgId: Int, data: String?) {
            if (LogUtil2.isLoggable()) {
                LogUtil2.logMessage("HealthApiHelper", "send msg sid=1, cid=$cid, msgId=$msgId, data=$data")
            }
            // A null data string sends no payload bytes.
            val msg = RpcMsg(1, cid, true, msgId, data?.toByteArray(Charsets.UTF_8), null)
            // Throws a plain Exception if the holder has no client at send time. In that case
            // nothing is queued.
            val client = HealthRpcHolder.client ?: throw Exception("Call init method first")
            (client.executor as ThreadPoolExecutor).execute(RpcClientTask(1, client, msg))
        }

        @JvmStatic
        fun sendJsonMessage(cid: Int, msgId: Int, data: JSONObject) {
            sendMessage(cid, msgId, data.toString())
        }
    }
}
