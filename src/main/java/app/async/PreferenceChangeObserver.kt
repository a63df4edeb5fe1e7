/*
 * Forwards content-URI change notifications to the SharedPreferences listeners registered on
 * store. A URI whose first path segment equals store.name and that has a second segment is treated
 * as a change of the key in that second segment; the store itself is passed as the
 * SharedPreferences argument. Example: path segments [store.name, "volume"] notify every listener
 * with key "volume"; other URIs are ignored.
 */
package app.async

import android.content.SharedPreferences
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.collection.ArraySet
import com.oplus.melody.common.helper.EarphoneDtoMapper

class PreferenceChangeObserver(
    val store: EarphoneDtoMapper,
    handler: Handler?
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        val devices = uri?.pathSegments ?: emptyList()
        if (devices.size > 1 && devices[0] == store.name) {
            val listeners: Set<SharedPreferences.OnSharedPreferenceChangeListener>
            // Copies the listeners under the store's lock, so listeners can register or unregister
            // during the callbacks without changing the set being iterated.
            synchronized(store.listeners) { listeners = ArraySet(store.listeners) }
            for (listener in listeners) {
                listener.onSharedPreferenceChanged(store, devices[1])
            }
        }
    }

}
