// Stand-in for the health RPC SDK's message listener (vendor SDK, not served): told of each message
// the health app sends.
package com.heytap.health.rpc;

public interface g_2 {
    void a(RpcMsg msg);
}
