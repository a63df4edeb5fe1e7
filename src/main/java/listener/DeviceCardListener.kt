package listener

import android.content.SharedPreferences
import app.devicecard5.EarDeviceCardRepository

/**
 * Listens to the app's preferences for the device cards. Kind 1: accepting the statement or the
 * basic functions changes what the cards may show, so the EarDeviceCardRepository owner rebuilds
 * them.
 */
class DeviceCardListener(private val owner: Any, private val kind: Int) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        when (kind) {
            1 -> if (key in CONSENT_KEYS) {
                (owner as EarDeviceCardRepository).initBondDevices("onSharedPreferenceChanged $key")
            }
        }
    }

    companion object {
        private val CONSENT_KEYS = setOf(
            "statement_accepted",
            "hey_melody_statement_accepted",
            "use_basic_functions_only_accepted"
        )
    }
}
