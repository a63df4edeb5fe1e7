/*
 * Keeps one future per string key, each with an expiry time on the uptime clock. getOrCompute
 * passes the key, refresh flag, factory and this cache to EntryRemapper inside the map's atomic
 * compute, which picks the entry. getValid returns a stored future only while it has neither
 * failed nor expired, and put replaces an entry outright.
 */
package app.async

import android.os.SystemClock
import java.util.function.Supplier
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class FutureCache(ttl: Long) {
    /**
     * Given in minutes: 5 becomes 300000 ms.
     */
    val ttlMillis: Long = TimeUnit.MINUTES.toMillis(ttl)
    val entries = ConcurrentHashMap<String, CacheEntry>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCompute(key: String, refresh: Boolean, factory: Supplier<CompletableFuture<T>>?): CompletableFuture<T> {
        val entry = entries.compute(key, EntryRemapper(refresh, key, factory, this))
        return entry?.future as CompletableFuture<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValid(key: String): CompletableFuture<T>? {
        val entry = entries[key]
        return if (entry != null && !entry.future.isCompletedExceptionally && entry.expireTimeMillis > SystemClock.uptimeMillis()) {
            entry.future as CompletableFuture<T>
        } else {
            null
        }
    }

    fun put(key: String, future: CompletableFuture<*>) {
        LogUtil2.info("MelodyCompletableFutureCache", "put new ".plus(key))
        entries[key] = CacheEntry(future, ttlMillis)
    }

    class CacheEntry(val future: CompletableFuture<*>, ttl: Long) {
        /**
         * A ttl of 0 or less is kept as is, so getValid treats the entry as expired.
         */
        val expireTimeMillis: Long = if (ttl > 0) ttl + SystemClock.uptimeMillis() else ttl
    }
}
