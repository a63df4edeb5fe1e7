// Stand-in for the speech assistant SDK's entry object (vendor SDK, not served): holds the
// application context and the agent connection, and keeps the device awake for the assistant.
package com.heytap.speechassist.conversation.sdk

import android.content.Context
import android.os.IBinder
import android.os.PowerManager
import java.lang.ref.SoftReference

typealias SpeechAssistSDK = b_2

class b_2 private constructor() {
    private var wakeLock: PowerManager.WakeLock? = null

    /** Keeps the CPU awake for up to ten seconds while the assistant starts. */
    fun acquireWakeLock() {
        val context = b_4?.get() ?: return
        val lock = wakeLock ?: (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SpeechAssistSDK:wakeup").also { wakeLock = it }
        lock.acquire(10_000L)
    }

    /** The agent connection: its binder while the agent service is bound. */
    object d {
        /** The bound agent's binder, or null; [create] binds first when nothing is bound yet. */
        @JvmStatic
        fun c(create: Boolean): IBinder? {
            val context = b_4?.get()
            if (create && context != null && a_2.h_4.get() == 0) {
                a_2.e(context, null)
            }
            return a_2.binder
        }
    }

    companion object {
        @JvmField
        val a_5 = b_2()

        @JvmField
        var b_4: SoftReference<Context>? = null
    }
}
