package app.async

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor
import java.util.function.Consumer
import mapping.ValueMapper

/**
 * Builds the live data subscriptions that MessengerServerHelper keeps for its clients.
 */
object ObservableHelper {
    /** Observes [liveData] for good (from the main thread); each value is mapped on [executor]. */
    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, executor: Executor, mapper: ValueMapper): Subscription<T> {
        val subscription = Subscription(liveData, executor, mapper)
        MelodyThreads.runOnMain {
            if (!subscription.cancelled) {
                liveData.observeForever(subscription)
            }
        }
        return subscription
    }

    /** Sends every mapped value of [subscription] to [consumer]. */
    @JvmStatic
    fun <T> wrap(subscription: Subscription<T>, consumer: Consumer<Any?>): Subscription<T> {
        subscription.downstream = consumer
        return subscription
    }
}
