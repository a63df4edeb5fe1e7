// Stand-in for the health RPC SDK's client (vendor SDK, not served): the message id counter, the
// send pool and the connection to the health app.
package com.heytap.health.rpc;

public final class RpcClient {
    /** An AtomicInteger counting sent messages and sender threads. */
    public Object idGenerator;
    /** The ThreadPoolExecutor that sends. */
    public Object executor;
    public RpcServiceConnection connection;
}
