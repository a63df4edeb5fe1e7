package prefs

import android.content.SharedPreferences

/**
 * A store of preference values over one [SharedPreferences] file, read by key.
 */
class PrefsStore(@JvmField val preferences: SharedPreferences) {

    /** The value stored under [key], whatever its type; null when nothing is stored. */
    fun read(key: String?): Any? = if (key == null) null else preferences.all[key]
}
