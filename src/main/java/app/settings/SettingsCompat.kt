package app.settings

import android.content.ContentResolver
import android.provider.Settings

/** The secure system settings that the app shares with the voice wake-up and assistant apps. */
object SettingsCompat {
    object Secure {
        @JvmStatic
        fun getString(resolver: ContentResolver, name: String): String? = Settings.Secure.getString(resolver, name)

        @JvmStatic
        fun putString(resolver: ContentResolver, name: String, value: String?): Boolean =
            Settings.Secure.putString(resolver, name, value)
    }
}
