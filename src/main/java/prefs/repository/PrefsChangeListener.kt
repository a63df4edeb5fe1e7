package prefs.repository

import android.content.SharedPreferences

/**
 * The one listener registered on a preferences file while it has observers: passes each change on
 * to the listeners that observe the file.
 */
internal class PrefsChangeListener(
    private val repository: SharedPreferencesRepositoryImpl,
    private val spName: String
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        val listeners = repository.observersByName[spName]?.toList() ?: return
        for (listener in listeners) {
            listener.onSharedPreferenceChanged(sharedPreferences, key)
        }
    }
}
