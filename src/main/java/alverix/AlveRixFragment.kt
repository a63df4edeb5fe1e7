/*
 * Shows a settings screen with one switch for an earphone whose address comes from the fragment
 * arguments. Its preferences are inflated from a resource, and it sets a toolbar as the action bar
 * with a back arrow. It observes that earphone's repository data for the fragment's lifetime and
 * attaches a change listener to the switch. The internal fields stay visible to
 * AlveRixStatusCallback, which reads viewModel and flips speechSwitch back after a failed command.
 * Because of this, onCreate must have run, with an activity present, before that callback fires.
 */
package alverix

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference

import app.async.LiveDataHelper
import app.callback2.CallbackDispatcher
import app.melody.mapper.EarphoneDtoMapper
import app.melody.settings.SwitchCallback

import com.coui.appcompat.preference.COUIPagerFooterPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar

import java.util.concurrent.CompletableFuture

class AlveRixFragment : PreferenceListFragment() {
    /**
     * Stays null if the resource lacks the key, in which case no change listener is attached.
     */
    internal var speechSwitch: COUISwitchPreference? = null
    internal var pendingSetCommand: CompletableFuture<EarphoneAddressStatus>? = null
    /**
     * This is assigned only inside the activity check in onCreate. AlveRixStatusCallback reading
     * it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: DetailMainViewModel

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing bundle or key falls back to an empty string, which is still used for the
        // repository lookup and the listener.
        val address = arguments?.getString("device_mac_info") ?: ""
        // With no host activity, nothing below is wired up and viewModel stays uninitialised.
        if (activity != null) {
            // This is required for onOptionsItemSelected to be delivered to this fragment.
            setHasOptionsMenu(true)
            findPreference<Preference>("key_speech_perception_banner")
            speechSwitch = findPreference("key_speech_perception_switch")
            val noticePreference = findPreference<COUIPagerFooterPreference>("key_speech_perception_notice")
            // The fragment's own store is used, so the view model is scoped to this fragment
            // rather than shared with the activity.
            viewModel = ViewModelProvider(
                viewModelStore,
                defaultViewModelProviderFactory,
                defaultViewModelCreationExtras
            )[DetailMainViewModel::class.java]
            // The repository data for the address goes through the mapper and the distinct wrapper
            // before reaching the callback. Passing the fragment as owner ties the subscription to
            // its lifecycle.
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance()
                        .getEarphoneLiveData(address),
                    EarphoneDtoMapper(17)::apply
                )
            ).observe(
                this,
                SwitchCallback(
                    15,
                    this
                )::invoke
            )
            speechSwitch?.onPreferenceChangeListener =
                    CallbackDispatcher(3, this, address)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The keys looked up in onCreate must exist in this resource, otherwise findPreference
        // yields null.
        addPreferencesFromResource(2132017188)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only this one item id is handled here; every other id goes to the superclass.
        if (menuItem.itemId != 16908332) {
            return super.onOptionsItemSelected(menuItem)
        }
        requireActivity().finish()
        return true
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A host that is not an AppCompatActivity gives null, and then all toolbar setup is
        // skipped.
        val compatActivity = activity as? AppCompatActivity
        val toolbar = view.findViewById<MelodyCompatToolbar>(2131297788)
        // The toolbar must be installed first, because supportActionBar below refers to it.
        compatActivity?.setSupportActionBar(toolbar)
        if (compatActivity != null) {
            compatActivity.supportActionBar?.setTitle(2131822209)
        }
        if (compatActivity != null) {
            compatActivity.supportActionBar?.setDisplayShowTitleEnabled(true)
        }
        if (compatActivity != null) {
            compatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        if (ActivityUtils.isLargeScreen(requireActivity()) || ActivityUtils.isFoldScreen(
                requireActivity()
            )
        ) {
            val listContainer = view.findViewById<FrameLayout>(android.R.id.list_container)
            // This expects the list container to exist and to be a child of a CoordinatorLayout,
            // otherwise it throws.
            val lp = listContainer!!.layoutParams as CoordinatorLayout.LayoutParams
            // The same dimension is used for both sides, and the float-to-int conversion truncates
            // any fraction.
            lp.setMarginStart(resources.getDimension(2131167355).toInt())
            lp.setMarginEnd(resources.getDimension(2131167355).toInt())
        }
    }
}
