/*
 * Preference screen with a device header. It inflates the screen, gives the header preference the
 * lazily created view model, and reloads the device image on resume. The header's configured flag
 * is set only on pause, so the first resume skips the reload and each resume after a pause
 * performs it.
 */
package app.onespace

import android.os.Bundle

import app.async.LiveDataHelper
import app.sections.DispatchSupplier
import app.settings.resource.DeviceState
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference

class OneSpaceHeaderFragment : COUIPreferenceFragment() {
    @JvmField
    val viewModelDelegate = lazy(DispatchSupplier(15, this))

    @JvmField
    var headerPreference: OneSpaceHeaderPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(2132017154)
        // If the screen has no preference with this key, headerPreference stays null and every
        // later step is skipped.
        headerPreference = findPreference("pref_device_info") as OneSpaceHeaderPreference?

        headerPreference?.let {
            it.mOneSpaceVM = viewModelDelegate.value as OneSpaceVM
        }
    }

    override fun onResume() {
        super.onResume()
        headerPreference?.let {
            if (it.configured) {
                it.loadDeviceImage(LiveDataHelper.distinctUntilChanged(it.mOneSpaceVM.resultLiveData).value as DeviceState?)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        headerPreference?.let { it.configured = true }
    }
}
