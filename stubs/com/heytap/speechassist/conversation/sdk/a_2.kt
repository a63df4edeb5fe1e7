// Stand-in for the speech assistant's conversation SDK client (vendor SDK, not served): it binds to
// the assistant's agent service and asks the assistant through its provider. Without an assistant
// app every bind fails and every question is answered with nothing (null or false).
package com.heytap.speechassist.conversation.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import app.callback3.Callback
import com.oplus.melody.common.util.AppContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object a_2 {
    const val PACKAGE = "com.heytap.speechassist"
    private const val ACTION_AGENT = "heytap.speechassist.action.CONVERSATION_AGENT"
    private val AUTHORITY_URI: Uri = Uri.parse("content://com.heytap.speechassist.conversation.provider")

    /** The binding to the agent service: 0 unbound, 1 binding, 2 bound. */
    @JvmField
    val h_4 = AtomicInteger(0)

    /** The client itself, as the SDK hands it out. */
    @JvmField
    val a = this

    private val resultCallbacks = CopyOnWriteArrayList<Callback>()

    private var bindCallback: Callback? = null

    /** The agent service's binder while bound. */
    @Volatile
    @JvmField
    var binder: IBinder? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            h_4.set(2)
            bindCallback?.onComplete()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            h_4.set(0)
            bindCallback?.onResult(null)
        }
    }

    /** The callbacks registered for the assistant's results. */
    @JvmStatic
    fun c(): Collection<Callback?> = resultCallbacks

    /** The assistant's values for [keys]; null when the assistant does not answer. */
    @JvmStatic
    fun d(context: Context, keys: Array<String>): Bundle? {
        val extras = Bundle()
        extras.putStringArray("keys", keys)
        return call(context, "query_settings", extras)
    }

    /** Binds to the agent service; false when there is no service to bind. */
    @JvmStatic
    fun e(context: Context, callback: Callback?): Boolean {
        bindCallback = callback
        val intent = Intent(ACTION_AGENT).setPackage(PACKAGE)
        h_4.set(1)
        val bound = try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            false
        }
        if (!bound) {
            h_4.set(0)
        }
        return bound
    }

    /** Whether the assistant supports the multi-turn conversation. */
    @JvmStatic
    fun f(context: Context): Boolean = callForResult(context, "is_support_multi_conversation", null)

    /** Whether the assistant supports full-duplex speech. */
    @JvmStatic
    fun g(context: Context): Boolean = callForResult(context, "is_support_full_duplex", null)

    /** Whether the assistant supports the earphone's oneshot wake-up. */
    @JvmStatic
    fun h(context: Context): Boolean = callForResult(context, "is_support_oneshot", null)

    /**
     * type 2 unbinds the agent service; type 4 registers [callback] for the assistant's results.
     */
    @JvmStatic
    fun i(context: Context, callback: Any?, type: Int) {
        when (type) {
            2 -> {
                if (h_4.get() != 0) {
                    try {
                        context.unbindService(connection)
                    } catch (e: IllegalArgumentException) {
                        // not bound
                    }
                }
                binder = null
                h_4.set(0)
            }
            4 -> if (callback is Callback && !resultCallbacks.contains(callback)) resultCallbacks.add(callback)
        }
    }

    /** Starts a speech session with [params]; false when the assistant does not take it. */
    @JvmStatic
    fun k(context: Context, params: Bundle): Boolean = callForResult(context, "start_speech", params)

    /** Tells the assistant of an error on the earphone side. */
    @JvmStatic
    fun l(context: Context, params: Bundle): Boolean = callForResult(context, "notify_error", params)

    /** Sends the named event with its [params] to the assistant; false when it does not take it. */
    @JvmStatic
    fun j(params: Bundle?, event: String): Boolean {
        val extras = if (params == null) Bundle() else Bundle(params)
        extras.putString("event", event)
        return callForResult(AppContext.context, "send_event", extras)
    }

    private fun callForResult(context: Context, method: String, extras: Bundle?): Boolean {
        return call(context, method, extras)?.getBoolean("result", false) ?: false
    }

    private fun call(context: Context, method: String, extras: Bundle?): Bundle? {
        return try {
            context.contentResolver.call(AUTHORITY_URI, method, null, extras)
        } catch (e: Exception) {
            null
        }
    }
}
