// Stand-in for the health RPC SDK's message (vendor SDK, not served): one message between this app
// and the health app, as the app builds it and hands it to its listeners.
package com.heytap.health.rpc

class RpcMsg(
    /** Service id; the app sends on service 1. */
    @JvmField val sid: Int,
    /** Command id. */
    @JvmField val cid: Int,
    /** True for a message this side sends as a request. */
    @JvmField val request: Boolean,
    /** Message id within the command. */
    @JvmField val msgId: Int,
    /** The payload, UTF-8 JSON text as bytes; null for none. */
    @JvmField val data: ByteArray?,
    /** Any extra the message carries; null for none. */
    @JvmField val extra: Any?
)
