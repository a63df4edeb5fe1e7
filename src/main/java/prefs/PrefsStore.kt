package prefs

import android.content.SharedPreferences

/**
 * A named preferences file read by key: [read] gives the stored value of any type, or null when
 * the key is absent.
 */
class PrefsStore(private val preferences: SharedPreferences) {
    fun read(key: String?): Any? = preferences.all[key]
}
