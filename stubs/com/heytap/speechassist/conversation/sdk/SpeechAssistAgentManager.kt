// Stand-in for the speech assistant SDK's agent manager (not served by any registry): the state of
// the binding to the assistant's agent service, its one connection and the latch that waiters of
// the connection hold.
package com.heytap.speechassist.conversation.sdk

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

object SpeechAssistAgentManager {
    /** 0 unbound, 1 bind requested, 2 connected. */
    @JvmField
    val state = AtomicInteger(0)

    @JvmField
    val connectLatch = AtomicReference<CountDownLatch?>(null)

    @JvmField
    val agentConnection = ConnectionHolder()

    @JvmStatic
    fun reset() {
        state.set(0)
        agentConnection.release()
    }

    class Connection : ServiceConnection {
        @Volatile
        var binder: IBinder? = null
            private set

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            state.set(2)
            connectLatch.get()?.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            reset()
        }
    }

    class ConnectionHolder {
        private var current: Connection? = null

        /** The current connection; with create, a new one when there is none. */
        @Synchronized
        fun obtain(create: Boolean): Connection? {
            val connection = current
            if (connection != null || !create) {
                return connection
            }
            return Connection().also { current = it }
        }

        @Synchronized
        fun release() {
            current = null
        }
    }
}
