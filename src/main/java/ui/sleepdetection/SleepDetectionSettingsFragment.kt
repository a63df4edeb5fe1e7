/*
 * Shows the sleep detection settings page for one earphone. onCreate reads device identifiers from
 * the launching intent, finds the two preferences and obtains a SleepDetectionViewModel.
 * onViewCreated then sets up the toolbar, widens the list margins on large or unfolded screens,
 * observes the earphone repository for that address, and attaches listeners. onCreate has to run
 * first, because onViewCreated relies on the preferences, view model and address that it fills.
 * Changes to the switch and clicks on the jump preference are handed to dispatcher objects bound
 * to this fragment.
 */
package ui.sleepdetection

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.async.LiveDataHelper
import app.dispatch.ActionDispatcher
import app.dispatch.MultiActionListener
import app.dispatch3.MultiListener
import app.mapping.EarphoneValueFunction
import app.melody.settings.SettingsValueFunction
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.sleepdetection.SleepDetectionViewModel

class SleepDetectionSettingsFragment : PreferenceListFragment() {
    /**
     * Looked up by key in onCreate; if the inflated XML lacks that key the field stays null and
     * its listener is never set.
     */
    var timingPauseSwitch: COUISwitchPreference? = null
    var whiteNoisePreference: COUIJumpPreference? = null
    var sleepViewModel: SleepDetectionViewModel? = null
    /**
     * After onCreate these four hold the intent value or an empty string, never null.
     */
    @JvmField var productId: String? = null
    @JvmField var deviceMac: String? = null
    @JvmField var deviceName: String? = null
    @JvmField var productColor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timingPauseSwitch = findPreference("key_timing_pause_audio_switch") as COUISwitchPreference?
        whiteNoisePreference = findPreference("key_sleep_aiding_white_noise") as COUIJumpPreference?
        deviceMac = IntentExtras.getStringExtra(activity?.intent, "device_mac_info") ?: ""
        productId = IntentExtras.getStringExtra(activity?.intent, "product_id") ?: ""
        deviceName = IntentExtras.getStringExtra(activity?.intent, "device_name") ?: ""
        productColor = IntentExtras.getStringExtra(activity?.intent, "product_color") ?: ""
        setHasOptionsMenu(true)
        val store = viewModelStore
        val factory = defaultViewModelProviderFactory
        val extras = defaultViewModelCreationExtras
        // The provider is built from this fragment's own store, factory and creation extras, so
        // the view model's lifetime follows this fragment.
        val provider = DiscoveryPageTransformer.createPresenter(extras, "defaultCreationExtras", store, factory, extras)
        val modelClass = SleepDetectionViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows ViewModelProvider's default key form, so repeated lookups in this
        // fragment return the same instance.
        sleepViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass) as SleepDetectionViewModel
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the whole host activity rather than popping a back stack.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Toolbar and action bar setup is skipped entirely when the host is not a BaseActivity.
        val hostActivity = activity as? BaseActivity
        if (hostActivity != null) {
            val toolbar: COUIToolbar? = view.findViewById(R.id.toolbar)
            if (toolbar != null) {
                val couiTitleTextView: View? = toolbar.getCOUITitleTextView()
                // With ANY_RTL, the title is laid out right to left if it contains any strong
                // right-to-left character.
                couiTitleTextView?.textDirection = View.TEXT_DIRECTION_ANY_RTL
            }
            hostActivity.setSupportActionBar(toolbar)
            val supportActionBar = hostActivity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true)
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setTitle(R.string.melody_sleep_aiding_feature_settings)
            }
        }
        if (ActivityUtils.isLargeScreen(activity) || ActivityUtils.isFoldScreenExpanded(activity)) {
            val container: View = view.findViewById(android.R.id.list_container)
            // Assumes the list container is a FrameLayout with margin layout params; any other
            // type throws here.
            val marginLayoutParams = (container as FrameLayout).layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = resources.getDimension(R.dimen.melody_ui_card_margin_SUI).toInt()
            marginLayoutParams.marginEnd = resources.getDimension(R.dimen.melody_ui_card_margin_SUI).toInt()
        }
        val mac = deviceMac
        // deviceMac is non-null after onCreate, so this check only guards a call made before it.
        // An empty address still subscribes.
        if (mac != null) {
            if (sleepViewModel != null) {
                // Each observer maps the same earphone live data with a different
                // EarphoneValueFunction and drops repeated equal values. Handlers therefore fire
                // only on real changes, and they stop with the view lifecycle.
                val earphoneLiveData = LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(mac), EarphoneValueFunction(24)))
                val onEarphoneChanged = ActionDispatcher(5, this)
                earphoneLiveData.observe(viewLifecycleOwner, Observer { value -> onEarphoneChanged(value) })
            }
            if (sleepViewModel != null) {
                val settingsLiveData = LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(EarphoneRepository2.getInstance().getEarphoneLiveData(mac), EarphoneValueFunction(21)))
                val onSettingsChanged = app.melody.settings.ActionDispatcher(9, this)
                settingsLiveData.observe(viewLifecycleOwner, Observer { value -> onSettingsChanged(value) })
            }
        }
        // The safe calls leave a preference without a listener when its key was not found.
        timingPauseSwitch?.setOnPreferenceChangeListener(MultiActionListener(5, this))
        whiteNoisePreference?.setOnPreferenceClickListener(MultiListener(6, this))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_sleep_detection_settings_page)
    }
}
