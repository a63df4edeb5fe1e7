// Stand-in for the health RPC SDK's client (vendor SDK, not served): what the app sets up once a
// process to send messages to the health app.
package com.heytap.health.rpc

class RpcClient {
    /** Numbers the client's sender threads (an AtomicInteger). */
    @JvmField
    var idGenerator: Any? = null

    /** The executor messages are sent on (a ThreadPoolExecutor). */
    @JvmField
    var executor: Any? = null

    /** The connection to the health app's RPC service. */
    @JvmField
    var connection: RpcServiceConnection? = null
}
