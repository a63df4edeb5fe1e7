// Stand-in for the health RPC SDK's remote service interface (vendor SDK, not served): the health
// app's message service, to which messages are sent.
package com.heytap.health.rpc;

public interface j {
    /** Sends msg to the health app; false when it was not taken. */
    boolean send(RpcMsg msg);
}
