package prefs.repository

import android.content.SharedPreferences

/**
 * Gives the live data of one preferences file the file's whole content after each change.
 */
internal class LiveDataListener(
    private val liveData: SharedPreferencesRepositoryImpl.SharedPreferencesLiveData
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        liveData.update(HashMap(sharedPreferences.all))
    }
}
