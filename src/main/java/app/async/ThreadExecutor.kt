/*
 * Runs each submitted task on one background HandlerThread, in posting order, through a Handler
 * created on first use.
 */
package app.async

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Executor

class ThreadExecutor(name: String) : Executor {
    @JvmField
    val thread = HandlerThread(name)
    private val lazyHandler = lazy { Handler(getLooper()) }
    private val lazyLooper = lazy { thread.looper }

    // Callers read these both as properties and through the get functions below.
    val handler: Handler
        @JvmName("handlerValue") get() = lazyHandler.value
    val looper: Looper
        @JvmName("looperValue") get() = lazyLooper.value

    init {
        // Started here because looper is read later, and HandlerThread.getLooper waits until the
        // started thread has its looper.
        thread.start()
    }

    fun getHandler(): Handler = lazyHandler.value

    fun getLooper(): Looper = lazyLooper.value

    override fun execute(r: Runnable) {
        handler.post(r)
    }

    override fun toString() = thread.toString()
}
