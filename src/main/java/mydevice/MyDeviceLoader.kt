package mydevice

import android.content.SharedPreferences
import app.ai.helpers.MelodyPreferences
import com.oplus.melody.common.util.MelodyPreferenceUtils
import java.util.function.Supplier

/**
 * Loads what the My Devices cards depend on, off the main thread. Kind 0: the app's preferences,
 * which hold the statement and basic-functions consent that EarDeviceCardRepository listens to.
 */
class MyDeviceLoader(private val kind: Int) : Supplier<SharedPreferences> {
    override fun get(): SharedPreferences {
        return when (kind) {
            0 -> MelodyPreferences.getPreferences(MelodyPreferenceUtils.getPreferencesName())
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
