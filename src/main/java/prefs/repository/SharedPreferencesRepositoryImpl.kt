/*
 * Serves the app's preferences on the owning side: editors write straight to the local
 * preferences, and observers watch through live data that shares one change listener per
 * preferences name. Each SharedPreferencesLiveData joins observersByName for its name when it
 * becomes active and leaves when it goes inactive. The first arrival registers a
 * PrefsChangeListener and records it in listenersByName; when the set empties, that listener is
 * unregistered and dropped. handleMessage answers requests carrying a "uri" whose first path
 * segment names the preferences: 5001 streams a JSON-mapped live data, 5002 applies a JSON list of
 * edit operations and 5003 reads values.
 */
package prefs.repository

import android.content.SharedPreferences
import android.net.Uri
import android.os.Message
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import app.ai.helpers.MelodyPreferences
import app.async.LiveDataHelper
import app.async.MessengerServerHelper
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import androidx.collection.ArrayMap
import java.util.Collections

/**
 * 键值对数据仓库
 */
class SharedPreferencesRepositoryImpl : PreferencesRepository() {

    /**
     * Holds one registered PrefsChangeListener per preferences name, present only while that name
     * has at least one active live data.
     */
    internal val listenersByName: MutableMap<String, SharedPreferences.OnSharedPreferenceChangeListener> = LinkedHashMap()
    /**
     * Active live data listeners per preferences name; a set stays in the map, possibly empty,
     * after its last member leaves.
     */
    internal val observersByName: MutableMap<String, MutableSet<SharedPreferences.OnSharedPreferenceChangeListener>> = LinkedHashMap()

    override fun createEditor(): SharedPreferences.Editor {
        // Unlike PendingEditor, edits made here go directly to the local preferences, with no
        // messaging.
        return MelodyPreferences.getPreferences("melody-model-privacy").edit()
    }

    override fun observe(spName: String): LiveData<Map<String, *>> {
        return SharedPreferencesLiveData(this, spName)
    }

    internal class SharedPreferencesLiveData(
        private val repository: SharedPreferencesRepositoryImpl,
        @JvmField val spName: String
    ) : LiveData<Map<String, *>>() {

        private val listener = LiveDataListener(this)

        /**
         * Widened to public so that code outside LiveData can push a new map.
         */
        public override fun setValue(value: Map<String, *>?) = super.setValue(value)

        override fun onActive() {
            super.onActive()
            LogUtil.d("SharedPreferencesRepository") { "onActive $spName" }
            val repository = repository
            val spName = spName
            val listener = listener
            // Each live data owns a single listener instance and the set ignores duplicates, so
            // activating the same live data twice does not raise the count.
            var listeners = repository.observersByName[spName]
            if (listeners != null) {
                listeners.add(listener)
            } else {
                listeners = mutableSetOf(listener)
                repository.observersByName[spName] = listeners
            }
            val size = repository.observersByName[spName]?.size
            LogUtil.d("SharedPreferencesRepository") { "onActive $spName size=$size" }
            // Only the step from zero to one observer registers the shared listener; later
            // observers reuse it.
            if (size == 1) {
                val listenerImpl = PrefsChangeListener(repository, spName)
                MelodyPreferences.getPreferences(spName).registerOnSharedPreferenceChangeListener(listenerImpl)
                repository.listenersByName[spName] = listenerImpl
            }
        }

        override fun onInactive() {
            super.onInactive()
            LogUtil.d("SharedPreferencesRepository") { "onInactive $spName" }
            val repository = repository
            val listener = listener
            val spName = spName
            val listeners = repository.observersByName[spName]
            listeners?.remove(listener)
            val size = repository.observersByName[spName]?.size
            LogUtil.d("SharedPreferencesRepository") { "onInactive $spName size=$size" }
            // Null covers a name that was never activated; in both cases the stored shared
            // listener, if any, is unregistered so the preferences stop notifying it.
            if (size == null || size == 0) {
                val listenerImpl = repository.listenersByName.remove(spName)
                if (listenerImpl != null) {
                    MelodyPreferences.getPreferences(spName).unregisterOnSharedPreferenceChangeListener(listenerImpl)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        // Without a "uri" parcelable, the message is reported as not handled.
        val uri = IntentExtras.getParcelable(data, "uri", Uri::class.java) ?: return false
        when (msg.what) {
            5001 -> {
                val spName = uri.pathSegments[0]
                // A fresh live data is made for each request and takes part in the shared listener
                // counts like any other while it is active; each emitted map goes out as a JSON
                // string.
                val liveData = SharedPreferencesLiveData(this, spName)
                MessengerServerHelper.observeLiveData(msg, LiveDataHelper.map(liveData) { JsonUtils.toJsonString(it) }, null)
                return true
            }
            5002 -> {
                val playJson = data.getString("value")
                // A missing value is parsed as "[]" and a null parse result becomes an empty list,
                // so the reply count is then 0.
                var operations = JsonUtils.parseObject(
                    playJson ?: "[]",
                    MelodyAlivePreferencesHelper.OPERATION_LIST_TYPE
                ) as List<MelodyAlivePreferencesHelper.Operation>?
                if (operations == null) {
                    operations = Collections.emptyList()
                }
                val pathSegments = uri.pathSegments
                var count = 0
                // With no path segments, nothing is applied and the reply carries 0.
                if (!AppContext.isEmpty(pathSegments)) {
                    val spName = pathSegments[0]!!
                    count = MelodyAlivePreferencesHelper.applyOperations(MelodyPreferences.getPreferences(spName), operations).count
                }
                MessengerServerHelper.sendReply(msg, bundleOf("value" to count))
                return true
            }
            5003 -> {
                val value: Any
                val pathSegments = uri.pathSegments
                // Path forms: none gives {}; /name gives every entry encoded; /name/key gives one
                // entry read with type code "4"; /name/key/type uses the third segment as that
                // code.
                value = if (AppContext.isEmpty(pathSegments)) {
                    emptyMap<String, Any>()
                } else {
                    val pathSegmentSize = pathSegments.size
                    val spName = pathSegments[0]!!
                    val sharedPreferences = MelodyPreferences.getPreferences(spName)
                    if (pathSegmentSize == 1) {
                        val cache: MutableMap<String, Any?> = ArrayMap()
                        for (entry in sharedPreferences.all.entries) {
                            val key = entry.key
                            cache[key] = MelodyAlivePreferencesHelper.encodeValue(entry.value)
                        }
                        cache
                    } else {
                        val key = pathSegments[1]
                        // "4" is the default value type code when none is given in the path
                        val defValue = if (pathSegmentSize > 2) pathSegments[2] else "4"
                        Collections.singletonMap(
                            key!!,
                            MelodyAlivePreferencesHelper.encodeValue(
                                MelodyAlivePreferencesHelper.readValue(sharedPreferences, key, defValue)
                            )
                        )
                    }
                }
                // The reply always carries a JSON string, including for the empty map.
                MessengerServerHelper.sendReply(msg, bundleOf("value" to JsonUtils.toJsonString(value)))
                return true
            }
            else -> return false
        }
    }
}
