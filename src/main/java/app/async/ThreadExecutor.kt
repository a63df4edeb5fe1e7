package app.async

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Executor

class ThreadExecutor(name: String) : Executor {
    @JvmField
    val thread = HandlerThread(name)
    @JvmField
    val handler = lazy { Handler(getLooper()) }
    @JvmField
    val looper = lazy { thread.looper }

    init {
        // Started before the lazy looper is first read.
        thread.start()
    }

    fun getHandler(): Handler = handler.value

    fun getLooper(): Looper = looper.value

    /**
     * Runs tasks in posting order on one thread.
     */
    override fun execute(r: Runnable) {
        getHandler().post(r)
    }

    override fun toString() = thread.toString()
}
