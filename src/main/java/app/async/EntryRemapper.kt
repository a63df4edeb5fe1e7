package app.async

import android.os.SystemClock
import java.util.concurrent.CompletableFuture
import java.util.function.BiFunction
import java.util.function.Supplier

/**
 * Remapping for [FutureCache.getOrCompute], by the same rule as SppConnectCallback kind 0: a
 * missing entry, a failed future, or an expired entry while refresh is false is rebuilt from
 * factory; with refresh true an expired healthy entry is kept. Without a factory nothing is
 * rebuilt and the entry is dropped.
 */
class EntryRemapper<T>(
    private val refresh: Boolean,
    private val key: String,
    private val factory: Supplier<CompletableFuture<T>>?,
    private val cache: FutureCache
) : BiFunction<String, FutureCache.CacheEntry?, FutureCache.CacheEntry?> {

    override fun apply(k: String, old: FutureCache.CacheEntry?): FutureCache.CacheEntry? {
        if (old == null || old.future.isCompletedExceptionally ||
            !refresh && old.expireTimeMillis <= SystemClock.uptimeMillis()
        ) {
            val future = factory?.get() ?: return null
            return FutureCache.CacheEntry(future, cache.ttlMillis)
        }
        return old
    }
}
