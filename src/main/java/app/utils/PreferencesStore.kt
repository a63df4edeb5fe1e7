package app.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The one preferences file of the account network requests (host config, user region, RSA key),
 * with a shared editor that callers commit themselves.
 */
class PreferencesStore private constructor(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmField
    val editor: SharedPreferences.Editor = preferences.edit()

    companion object {
        private const val PREFS_NAME = "ac_net_request"

        @Volatile
        private var instance: PreferencesStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferencesStore {
            return instance ?: synchronized(this) {
                instance ?: PreferencesStore(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
