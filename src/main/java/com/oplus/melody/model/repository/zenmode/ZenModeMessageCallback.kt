package com.oplus.melody.model.repository.zenmode

import android.os.Handler
import android.os.Message

import com.oplus.melody.common.util.LogUtil2

import alive.MessageSupplier

import app.async.MessengerClientHelper
import app.async.MessengerServerHelper
import app.center.RepositoryCenter

/**
 * One callback with three roles picked by kind: 0 filters, 1 dispatches to repositories, any other
 * value completes pending client requests.
 */
class ZenModeMessageCallback(private val kind: Int) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (this.kind) {
            0 -> {
                // Check if the message data doesn't contain the 'event' key
                return !msg.data.containsKey("event")
            }
            1-> {
                // Obtain a copy of the message from the pool
                val msg2 = Message.obtain(msg)
                val startTime = System.nanoTime()

                // Get the repository associated with the message's 'what' field
                val repository = RepositoryCenter.getRepository(msg2.what)

                // A missing repository and a refused message both get the same 501 error reply.
                if (repository == null || !repository.handleMessage(msg2)) {
                    androidx.media3.session.EarphoneFieldFunction.logIntWithTag("handleMessage fail to handle ", msg2.what, "MelodyAliveService")

                    MessengerServerHelper.sendError(
                        msg2,
                        "Unable to handle ${msg2.what}",
                        501
                    )
                } else {
                    LogUtil2.debug("MelodyAliveService", MessageSupplier(msg2, startTime, 0))
                }
                return true
            }
            else -> {
                // Check if the message's 'arg1' field matches the client's PID
                if (msg.arg1 == MessengerClientHelper.pid) {
                    // Lookup and removeAt must happen under one lock, or the index could point at
                    // another request.
                    synchronized(MessengerClientHelper.lock) {
                        val pendingRequests = MessengerClientHelper.pendingRequests
                        val index = pendingRequests.indexOfKey(msg.arg2) // Use the request's ID to find the pending request
                        if (index >= 0) {
                            val request = pendingRequests.valueAt(index)!!
                            // When handleResponse returns false the request stays pending, so a
                            // later reply with the same arg2 can still complete it.
                            if (MessengerClientHelper.handleResponse(request, msg)) {
                                MessengerClientHelper.cancelRequest(msg.arg2) // Cancel the request
                                pendingRequests.removeAt(index) // Remove the request from the pending requests
                            }
                        }
                    }

                }
                // Also true when the pid differs, so replies for other processes are dropped.
                return true
            }
        }
    }
}
