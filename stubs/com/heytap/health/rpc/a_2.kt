// Stand-in for the health RPC SDK's service base (vendor SDK, not served): the service the health
// app binds to send messages to this app. A transaction is served only when a(uid) accepts the
// calling uid; it carries one message (sid, cid, request flag, msgId, payload) that goes to b.
package com.heytap.health.rpc

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel

abstract class a_2 : Service() {
    /** Whether the calling uid may talk to this service. */
    abstract fun a(uid: Int): Boolean

    /** Handles one message from the health app. */
    abstract fun b(data: RpcMsg)

    private val binder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != MSG_TRANSACTION) {
                return super.onTransact(code, data, reply, flags)
            }
            if (!a(getCallingUid())) {
                return false
            }
            b(RpcMsg(data.readInt(), data.readInt(), data.readInt() != 0, data.readInt(), data.createByteArray(), null))
            return true
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        const val MSG_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION
    }
}
