package dispatch

import android.os.Handler
import java.util.concurrent.Executor

/**
 * Runs each task on the given handler's thread (kind 1: the main thread handler).
 */
class MainHandlerExecutor(@JvmField val kind: Int, private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
