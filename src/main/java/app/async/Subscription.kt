package app.async

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.Executor
import java.util.function.Consumer
import mapping.ValueMapper

/**
 * One live data observation made for a messenger client: each value is mapped on [executor] and the
 * result handed to [downstream]. cancel() stops the observation; values already queued are
 * dropped.
 */
class Subscription<T>(
    val liveData: LiveData<T>,
    val executor: Executor,
    val mapper: ValueMapper,
) : Observer<T> {
    @Volatile
    var downstream: Consumer<Any?>? = null

    @Volatile
    var cancelled = false

    override fun onChanged(value: T) {
        if (cancelled) {
            return
        }
        executor.execute {
            if (!cancelled) {
                val result = mapper.apply(value)
                downstream?.accept(result)
            }
        }
    }

    fun cancel() {
        cancelled = true
        // Observers are added and removed on the main thread.
        MelodyThreads.runOnMain { liveData.removeObserver(this) }
    }
}
