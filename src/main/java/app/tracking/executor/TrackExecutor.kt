package app.tracking.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs the tracking SDK's work in order on one background thread. */
object TrackExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "track-executor").apply { isDaemon = true }
    }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
