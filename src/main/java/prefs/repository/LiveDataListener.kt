package prefs.repository

import android.content.SharedPreferences
import app.async.MelodyThreads
import com.oplus.melody.diagnosis.manual.DispatchRunnable

/**
 * Gives the live data of one preferences file the file's whole content after each change; the
 * value is set on the main thread (DispatchRunnable kind 11).
 */
internal class LiveDataListener(
    private val liveData: SharedPreferencesRepositoryImpl.SharedPreferencesLiveData
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        MelodyThreads.MainThread.mainHandler.post(DispatchRunnable(11, liveData, sharedPreferences))
    }
}
