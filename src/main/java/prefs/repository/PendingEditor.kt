/*
 * Queues SharedPreferences edits as operation records instead of writing them. It then sends the
 * whole queue as JSON in one request and replays it onto the client-side cache of the
 * "melody-model-privacy" preferences. Each put, remove and clear call only appends to the
 * operations list and returns the same editor for chaining. commit sends on the calling thread,
 * while apply hands the same work to a serial main-thread queue. The cache is updated only when
 * that name has a live data with active observers; the new map is set at once as currentValue and
 * later, on the main thread, as the live value.
 */
package prefs.repository

import android.content.SharedPreferences
import android.os.Bundle
import app.async.MelodyThreads
import app.async.MessengerClientHelper
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl
import androidx.collection.ArrayMap
import java.util.LinkedList

/**
 * 远程键值对编辑器
 */
class PendingEditor(private val repository: SharedPreferencesRepositoryClientImpl) : SharedPreferences.Editor {

    /**
     * Insertion order is the replay order, both on the receiving side and in the local cache, so a
     * clear queued after some puts wipes them.
     */
    private val operations = LinkedList<MelodyAlivePreferencesHelper.Operation>()

    @Suppress("UNCHECKED_CAST")
    private fun applyOperations(): Boolean {
        // With nothing queued, no request is sent and commit reports false.
        if (operations.isEmpty()) {
            return false
        }
        // push operations
        val data = Bundle().apply {
            putParcelable(
                "uri",
                MelodyAlivePreferencesHelper.buildUri(
                    AppContext.context,
                    "melody-model-privacy"
                )
            )
            putString("value", JsonUtils.toJsonString(operations))
        }
        // Code 5002 with the "uri" and "value" keys is what the 5002 branch of
        // SharedPreferencesRepositoryImpl.handleMessage parses and applies to the preferences
        // named by the first path segment.
        MessengerClientHelper.sendRequest(
            5002,
            data,
            null
        )
        // update local cache
        val liveData = repository.observersByName["melody-model-privacy"]
        // Without an observed live data there is no cache to keep current, but the request has
        // already gone out, so this still counts as success.
        if (liveData == null || !liveData.hasActiveObservers()) {
            return true
        }
        val cache: MutableMap<String?, Any?> = ArrayMap()
        val oldValue = liveData.currentValue
        if (oldValue != null) {
            cache.putAll(oldValue)
        }
        // Example: an old cache {a=1} with queued [putInt b=2, remove a] becomes {b=2}; a queued
        // clear empties everything added before it, including earlier queued puts.
        for (operation in operations) {
            when (operation.op) {
                "clear" -> cache.clear()
                "remove" -> cache.remove(operation.key)
                else -> cache[operation.key] = operation.value
            }
        }
        liveData.currentValue = cache
        MelodyThreads.runOnMain { liveData.value = cache }
        return true
    }

    override fun apply() {
        MelodyThreads.MainThread.serialQueue.execute { applyOperations() }
    }

    override fun clear(): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("clear"))
        return this
    }

    override fun commit(): Boolean {
        return applyOperations()
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putBoolean", key, value))
        return this
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putFloat", key, value))
        return this
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putInt", key, value))
        return this
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putLong", key, value))
        return this
    }

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putString", key, value))
        return this
    }

    override fun putStringSet(key: String, value: Set<String>?): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("putStringSet", key, value))
        return this
    }

    override fun remove(key: String): SharedPreferences.Editor {
        operations.add(MelodyAlivePreferencesHelper.Operation("remove", key))
        return this
    }
}
