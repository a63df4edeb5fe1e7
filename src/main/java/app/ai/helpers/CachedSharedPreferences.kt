/*
 * Puts a ConcurrentHashMap in front of a SharedPreferences delegate. Each typed getter runs
 * cache.compute with a function object that receives the key and the current cached value. The
 * editor writes every change to the cache and to the delegate's editor in the same call.
 * SharedLongDefault and SharedFloatDefault serve as such functions for longs and floats, loading
 * from the delegate only when nothing is cached.
 */
package app.ai.helpers

import android.content.SharedPreferences
import app.callbacks2.LambdaDispatcher
import collectlogs.CollectLogsFunction
import app.detail2.DispatchFunction as DetailDispatchFunction
import app.earphone3.BiKindFunction
import gamesound2.DispatchFunction
import app.melody.guide.SwitchBiFunction
import com.oplus.melody.diagnosis.manual.audiocheck.BoundFunction
import java.util.concurrent.ConcurrentHashMap

/**
 * Read-through cache over SharedPreferences. A value is cached on its first read and on every put.
 * The cache changes at put time, before commit or apply, so reads see edits that were never
 * committed. Changes made to the delegate outside this wrapper never refresh the cache.
 */
class CachedSharedPreferences(val delegate: SharedPreferences) : SharedPreferences {
    /**
     * ConcurrentHashMap holds no null values, so a null string or set is represented by removing
     * the key, and a compute function that returns null leaves the key uncached.
     */
    val cache = ConcurrentHashMap<String, Any>()

    override fun getAll(): Map<String, *> {
        // Reads straight from the delegate, so puts not yet committed or applied are missing here
        // even though the typed getters return them.
        return delegate.all
    }

    override fun getString(key: String, defValue: String?): String? {
        val `object` = cache.compute(key, BiKindFunction(6, DetailDispatchFunction(6,this, defValue)))
        // If another type is cached under the key, the result is null instead of the default.
        return if (`object` is String) `object` else null
    }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String?>?): Set<String?>? {
        val any = cache.compute(key, DispatchFunction(8,LambdaDispatcher(4,this, defValues)))
        return (if (any is Set<*>) any else null) as Set<String?>?
    }

    override fun getInt(key: String, defValue: Int): Int {
        val any = cache.compute(key, SwitchBiFunction(3,BoundFunction(this, defValue)))
        // Each key must be read with the type it holds; an Int read of a key cached as another
        // type throws ClassCastException.
        return any as Int
    }

    override fun getLong(key: String, defValue: Long): Long {
        val any = cache.compute(key, BiKindFunction(5,SharedLongDefault(this, defValue)))
        return any as Long
    }

    override fun getFloat(key: String, defValue: Float): Float {
        val any = cache.compute(key, DispatchFunction(9,SharedFloatDefault(this, defValue)))
        return any as Float
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val any = cache.compute(key, BiKindFunction(7,CollectLogsFunction(this, defValue, 1)))
        return any as Boolean
    }

    override fun contains(key: String): Boolean {
        // Any cached entry counts, including one left by an uncommitted put.
        return cache.containsKey(key) || delegate.contains(key)
    }

    override fun edit(): SharedPreferences.Editor? {
        val editor = delegate.edit()
        return object : SharedPreferences.Editor {
            override fun putString(key: String, value: String?): SharedPreferences.Editor {
                // Removing on null makes the next getString reload from the delegate, which after
                // commit no longer holds the key.
                if (value != null) cache[key] = value else cache.remove(
                    key
                )
                editor.putString(key, value)
                return this
            }

            override fun putStringSet(key: String, values: Set<String?>?): SharedPreferences.Editor {
                if (values != null) cache[key] = values else cache.remove(
                    key
                )
                editor.putStringSet(key, values)
                return this
            }

            override fun putInt(key: String, value: Int): SharedPreferences.Editor {
                cache[key] = value
                editor.putInt(key, value)
                return this
            }

            override fun putLong(key: String, value: Long): SharedPreferences.Editor {
                cache[key] = value
                editor.putLong(key, value)
                return this
            }

            override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
                cache[key] = value
                editor.putFloat(key, value)
                return this
            }

            override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
                cache[key] = value
                editor.putBoolean(key, value)
                return this
            }

            override fun remove(key: String): SharedPreferences.Editor {
                cache.remove(key)
                editor.remove(key)
                return this
            }

            override fun clear(): SharedPreferences.Editor {
                // Every cached key is dropped at once, before commit, so later reads go back to
                // the delegate.
                cache.clear()
                editor.clear()
                return this
            }

            override fun commit(): Boolean {
                // The cache is not touched here, so a false result still leaves the new values
                // cached.
                return editor.commit()
            }

            override fun apply() {
                editor.apply()
            }
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Listeners are attached to the delegate, so they fire only for changes that reach it
        // through commit or apply, not for cache updates.
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
