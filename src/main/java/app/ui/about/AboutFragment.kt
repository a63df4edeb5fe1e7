/*
 * Shows an About screen built from a preference resource with two clickable entries: the
 * open-source notice and the honor wall. onCreate turns off Bluetooth-switch listening and asks
 * for an options menu; onCreatePreferences reads product_id from the activity intent and shows the
 * honor wall only when the whitelist config for that product enables it, and removes the demo
 * entries; onCreateView widens margins on large or landscape screens and finds the toolbar;
 * onViewCreated makes that toolbar the action bar and reads the device address. Clicks route to
 * other screens and the honor wall click is tracked with the product id and address read in those
 * steps.
 */
package app.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.preference.Preference
import app.callbacks.TaggedSupplier
import app.control.NoiseTypePreferenceLogSupplier
import app.devicecard4.WhitelistRepository
import app.model.MelodyModelManager
import app.noise.init.SupportUtils
import app.util.SharedUtils
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.IntentUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.widget.MelodyCompatToolbar

class AboutFragment : PreferenceListFragment(), Preference.OnPreferenceClickListener {

    /**
     * Kept so its visibility can be changed after lookup; it is only ever made visible here.
     */
    @JvmField
    var honorWallPreference: COUIJumpPreference? = null
    /**
     * Set in onViewCreated from the device_mac_info extra; null until then or when the extra is
     * absent.
     */
    @JvmField
    var deviceMac: String? = null
    /**
     * Set in onCreatePreferences and passed on by the honor wall route; may be null.
     */
    @JvmField
    var productId: String? = null
    @JvmField
    var toolbar: MelodyCompatToolbar? = null

    override fun onPreferenceClick(preference: Preference): Boolean {
        LogUtil2.logLazy("MelodyAboutFragment", NoiseTypePreferenceLogSupplier(2, preference))
        val str = preference.getKey()
        // Keys must match those wired up in onCreatePreferences.
        if (str == "pref_open_source_key") {
            SupportUtils.getInstance()
            val builder = RouteBuilder.create("/ui/about/privacy")
            // The privacy route is reused with privacy_type open_source to show the notice.
            builder.addExtra("privacy_type", "open_source")
            builder.navigate(requireActivity())
        } else if (str == "pref_honor_wall_key") {
            SupportUtils.getInstance()
            val builder = RouteBuilder.create("/ui/honor_wall")
            builder.addExtra("product_id", productId)
            builder.navigate(requireActivity())
            // Tracked after navigating; the version comes from the earphone found by deviceMac.
            SharedUtils.trackFunClick(
                54,
                productId,
                deviceMac,
                EarphoneUtils.getVersion(EarphoneRepository2.getInstance().getEarphoneByAddress(deviceMac)),
                ""
            )
        }
        // Returns true for every key, even ones neither branch handles, so each click counts as
        // consumed.
        return true
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A key missing from this resource gives null, and the ?. calls below skip it.
        addPreferencesFromResource(2132017161)
        (findPreference("pref_open_source_key") as COUIJumpPreference?)?.setOnPreferenceClickListener(this)
        honorWallPreference = findPreference("pref_honor_wall_key") as COUIJumpPreference?
        honorWallPreference?.setOnPreferenceClickListener(this)
        // Read before the whitelist lookup, which matches on product id alone with a null name.
        productId = IntentUtils.getStringExtra(activity?.intent, "product_id")
        WhitelistRepository.getInstance().matchConfig(
            productId,
            null as String?
        )?.let { whitelistConfigDTO ->
            val function = whitelistConfigDTO.getFunction()
            // Shown only when a config matches, has a function block and its honorWall is exactly
            // 1; otherwise visibility stays as the resource defines it.
            if (function != null && function.getHonorWall() == 1) {
                honorWallPreference?.setVisible(true)
            }
        }
        val preference = findPreference("pref_demo_testing_key") as COUIJumpPreference?
        MelodyModelManager.getInstance().isFeatureOneEnabled()
        if (preference != null) {
            // The demo testing entry is removed whenever the resource has it.
            preferenceScreen.removePreference(preference)
        }
        val preference2 = findPreference("pref_demo_version_key") as COUIPreference?
        MelodyModelManager.getInstance().isFeatureThreeEnabled()
        if (preference2 != null) {
            // The demo version entry is removed the same way.
            preferenceScreen.removePreference(preference2)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This screen does not react to the Bluetooth switch.
        needListenBluetoothSwitchStatus = false
        // Needed so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val onCreateView: View = super.onCreateView(inflater, viewGroup, bundle) as View
        val recyclerView = listView
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(true)
        }
        // Wide layouts get horizontal margins around the list.
        if (ActivityUtils.isLandscape(requireActivity()) || ActivityUtils.isLargeScreen(requireActivity())) {
            val findViewById = onCreateView.findViewById<FrameLayout>(android.R.id.list_container)
            val layoutParams = findViewById?.layoutParams
            var params: CoordinatorLayout.LayoutParams? = null
            // Margins change only when the container sits in a CoordinatorLayout; other parents
            // are left alone.
            if (layoutParams is CoordinatorLayout.LayoutParams) {
                params = layoutParams
            }
            params?.apply {
                // The same dimension is used on both sides, truncated to whole pixels.
                marginStart = resources.getDimension(2131167355).toInt()
                marginEnd = resources.getDimension(2131167355).toInt()
            }
        }
        // Looked up here because onViewCreated, which runs after this, installs it as the action
        // bar.
        toolbar = onCreateView.findViewById(R.id.melody_compat_toolbar)
        return onCreateView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item the log calls home finishes the activity; the item still goes on to super.
        if (item.itemId == 16908332) {
            LogUtil2.log("MelodyAboutFragment", "onOptionsItemSelected home")
            requireActivity().finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        LogUtil2.logLazy("MelodyAboutFragment", TaggedSupplier(15, this, view))
        val activity = activity
        (activity as? AppCompatActivity)?.also { ac ->
            toolbar?.also {
                // Only a found toolbar becomes the action bar; otherwise the existing one, if any,
                // gets the settings below.
                ac.setSupportActionBar(it)
            }
            ac.supportActionBar?.setTitle(2131821104)
            ac.supportActionBar?.setDisplayShowTitleEnabled(true)
            // The up arrow's clicks come back through onOptionsItemSelected.
            ac.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // Taken from the activity's intent; null if the fragment has no activity or the extra is
        // missing.
        deviceMac = IntentUtils.getStringExtra(
            activity?.intent,
            "device_mac_info"
        )
    }
}
