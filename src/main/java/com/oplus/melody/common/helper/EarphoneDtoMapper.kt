/*
 * Gives other processes a SharedPreferences view of a preference file owned by the main process.
 * Every getter calls readAll, which names the file by uri, waits for the main process's reply,
 * then decodes each value from the type-coded JSON that MelodyAlivePreferencesHelper.encodeValue
 * writes. Edits are queued in a RemoteEditor and sent as one JSON list on commit. Only a
 * successful commit notifies the registered listeners.
 */
package com.oplus.melody.common.helper

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import app.async.MessengerClientHelper
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * One named preference file of the main process, as the app's other processes see it: values are
 * read from the main process (request 5003, all values of the file) and edits are sent to it
 * (request 5002, a list of operations). A read that gets no answer in time sees an empty file.
 */
class EarphoneDtoMapper(private val application: MelodyApplication, val name: String) : SharedPreferences {

    /**
     * Only RemoteEditor.commit calls these listeners, so they hear about edits made through this
     * instance alone.
     */
    val listeners = CopyOnWriteArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun request(): Bundle = Bundle().apply {
        // The uri's first path segment carries the file name, which tells the main process which
        // file to use.
        putParcelable("uri", MelodyAlivePreferencesHelper.buildUri(application, name))
    }

    @Suppress("UNCHECKED_CAST")
    private fun readAll(): Map<String, Any?> {
        return try {
            // Blocks the calling thread for up to TIMEOUT_SECONDS. A timeout throws, and the catch
            // below turns it into an empty map.
            val reply = MessengerClientHelper.sendRequest(5003, request(), null as Handler.Callback?)
                .get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            // The reply maps each key to encoded text. A missing reply or value makes fromJson
            // return null, which yields an empty map.
            val encoded = MelodyAlivePreferencesHelper.fromJson(
                MelodyAlivePreferencesHelper.PREFERENCES_TYPE, reply?.getString("value")
            ) as Map<String, String?>? ?: return emptyMap()
            // Each value decodes by its type code. For example, ["2",5] becomes Int 5 and
            // ["6",["a"]] becomes a set of strings.
            encoded.mapValues { MelodyAlivePreferencesHelper.fromJson(null, it.value) }
        } catch (e: Exception) {
            LogUtil2.error(TAG, "read $name", e)
            emptyMap()
        }
    }

    override fun getAll(): Map<String, *> = readAll()

    /**
     * Each getter makes a full round trip to the main process. A value of another type, or a key
     * that is absent, yields the default.
     */
    override fun getString(key: String?, defValue: String?): String? = readAll()[key] as? String ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? =
        (readAll()[key] as? Collection<String>)?.toSet() ?: defValues

    /**
     * Any stored Number converts, so a Long 5 read with getInt gives 5.
     */
    override fun getInt(key: String?, defValue: Int): Int = (readAll()[key] as? Number)?.toInt() ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = (readAll()[key] as? Number)?.toLong() ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = (readAll()[key] as? Number)?.toFloat() ?: defValue

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = readAll()[key] as? Boolean ?: defValue

    override fun contains(key: String?): Boolean = readAll().containsKey(key)

    override fun edit(): SharedPreferences.Editor = RemoteEditor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being notified twice for one change.
            listeners.addIfAbsent(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listeners.remove(listener)
    }

    /** Collects the edits and sends them to the main process in one request. */
    private inner class RemoteEditor : SharedPreferences.Editor {
        private val operations = ArrayList<MelodyAlivePreferencesHelper.Operation>()

        private fun add(op: String, key: String?, value: Any?): SharedPreferences.Editor {
            operations.add(MelodyAlivePreferencesHelper.Operation(op, key, value))
            return this
        }

        override fun putString(key: String?, value: String?) = add("putString", key, value)

        override fun putStringSet(key: String?, values: Set<String>?) = add("putStringSet", key, values)

        override fun putInt(key: String?, value: Int) = add("putInt", key, value)

        override fun putLong(key: String?, value: Long) = add("putLong", key, value)

        override fun putFloat(key: String?, value: Float) = add("putFloat", key, value)

        override fun putBoolean(key: String?, value: Boolean) = add("putBoolean", key, value)

        override fun remove(key: String?) = add("remove", key, null)

        override fun clear() = add("clear", null, null)

        override fun commit(): Boolean {
            // An editor with nothing queued sends no request.
            if (operations.isEmpty()) {
                return false
            }
            val data = request()
            data.putString("value", JsonUtils.toJsonString(operations))
            // The queue is copied and then cleared before sending, so the queued edits are gone
            // whether or not the send succeeds.
            val sent = ArrayList(operations)
            operations.clear()
            return try {
                MessengerClientHelper.sendRequest(5002, data, null as Handler.Callback?).get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                // Listeners get one call per operation, in queued order. A clear passes a null
                // key.
                for (operation in sent) {
                    listeners.forEach { it.onSharedPreferenceChanged(this@EarphoneDtoMapper, operation.key) }
                }
                true
            } catch (e: Exception) {
                LogUtil2.error(TAG, "write $name", e)
                false
            }
        }

        override fun apply() {
            // Unlike the platform's apply, this blocks until the request finishes, and the result
            // is dropped.
            commit()
        }
    }

    companion object {
        private const val TAG = "EarphoneDtoMapper"
        /**
         * The same limit applies to both reads and writes.
         */
        private const val TIMEOUT_SECONDS = 3L
    }
}
