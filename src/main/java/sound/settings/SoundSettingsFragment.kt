/*
 * Shows the sound settings page, with a toolbar whose up button closes the activity, a
 * keep-screen-on switch kept in shared preferences, and a cache row that asks the view model to
 * clear the cache. onCreate reads route, device and product values from the arguments.
 * onViewCreated wires the preferences, records the player's current item and whether the cache
 * folder holds files. It then watches the repository's clean state, keeping the latest event and
 * clearing the dirty flag once a clean finishes.
 */
package sound.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.ai.helpers.MelodyPreferences
import app.async.LiveDataHelper
import app.soundcategory.SoundCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.sound.settings.SoundSettingsViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyUiCOUIJumpPreference
import player.PlayerController

class SoundSettingsFragment : PreferenceListFragment() {
    lateinit var viewModel: SoundSettingsViewModel
    /**
     * Both preference fields stay null until onViewCreated looks them up by key.
     */
    var keepScreenOnPreference: COUISwitchPreference? = null
    var cachePreference: MelodyUiCOUIJumpPreference? = null
    /**
     * Holds the latest non-null clean event seen by the observer; it stays null until the first
     * one arrives.
     */
    @JvmField
    var cacheCleanEvent: SoundCacheCleanEvent? = null
    var routeValue: String? = null
    var routeHandled = false
    var secondaryRouteValue: String? = null
    var tertiaryRouteValue: String? = null

    /** The device and product the page was opened for (route arguments). */
    @JvmField
    var address: String? = null
    @JvmField
    var productId: String? = null

    /** The sound the player last started from a sound list, and the media id of its current item. */
    @JvmField
    var selectedSound: SoundCategory? = null
    @JvmField
    var soundId: String? = null

    /** True while downloaded sounds lie in the cache; a finished clean (state 2) empties it. */
    @JvmField
    var cacheDirty = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        needListenBluetoothSwitchStatus = false
        // A missing key leaves its field null, and with no arguments all five fields stay null.
        arguments?.let { args ->
            routeValue = args.getString("route_value", null)
            secondaryRouteValue = args.getString("route_value2", null)
            tertiaryRouteValue = args.getString("route_value3", null)
            address = args.getString("device_mac_info", null)
            productId = args.getString("product_id", null)
        }
    }

    public override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_settings)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home
        if (item.itemId == 16908332) {
            LogUtil.i("SoundSettingsFragment", "onOptionsItemSelected home")
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        // Everything below runs only while an activity is attached, and the cast requires an
        // AppCompatActivity.
        val activity = activity as AppCompatActivity?
        activity?.let { appCompatActivity ->
            appCompatActivity.setSupportActionBar(toolbar)
            appCompatActivity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setTitle(R.string.melody_ui_setting_sound_settings_title)
            }
            keepScreenOnPreference =
                findPreference<Preference>("key_keep_screen_on") as COUISwitchPreference?
            keepScreenOnPreference?.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { _, newValue ->
                val preferences = MelodyPreferences.getPreferences("melody-model-settings")
                preferences.edit()
                    .putBoolean("sound_settings_keep_screen_on", newValue as? Boolean ?: true).apply()
                true
            })
            // The initial state comes from the same key and is on when it was never saved.
            keepScreenOnPreference?.setChecked(
                MelodyPreferences.getPreferences("melody-model-settings")
                    .getBoolean("sound_settings_keep_screen_on", true)
            )
            cachePreference =
                findPreference<Preference>("key_cache") as MelodyUiCOUIJumpPreference?
            cachePreference?.hideJumpView(true)
            cachePreference?.setSummary("")
            // The listener reads viewModel only when clicked, and by then it has been assigned
            // further down this method.
            cachePreference?.setOnPreferenceClickListener(Preference.OnPreferenceClickListener {
                viewModel.clearCache()
                true
            })
            val player = PlayerController.PlayerControllerHolder.getInstance()
            // These are one-time snapshots, so later player changes do not update these fields.
            selectedSound = player.playingItem.value
            soundId = player.currentMediaItem.value?.mediaId
            // list() returns null when the folder is missing or unreadable, and that counts as not
            // dirty.
            cacheDirty = ZenModeRepository.getCacheDir().list()?.isNotEmpty() == true
            // The view model is scoped to this fragment's own ViewModelStore, so it outlives
            // configuration changes but not the fragment.
            viewModel = ViewModelProvider(
                viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras
            )[SoundSettingsViewModel::class]
            // Observation is bound to the view's lifecycle and stops when the view is destroyed.
            LiveDataHelper.distinctUntilChanged(ZenModeRepository.getInstance().getSoundCleanCacheState())
                .observe(this.viewLifecycleOwner
            ) {
                it?.let {
                    LogUtil.i("SoundSettingsFragment", "observe cache update " + it)
                    cacheCleanEvent = it
                    // Other states leave cacheDirty unchanged, and nothing here sets it back to
                    // true.
                    if (it.cleanState == 2) {
                        cacheDirty = false
                    }
                }
            }
        }
    }
}
