// Stand-in for the health RPC SDK's message listener (vendor SDK, not served): told each message
// that arrives from the health app.
package com.heytap.health.rpc

fun interface g_2 {
    fun a(msg: RpcMsg)
}
