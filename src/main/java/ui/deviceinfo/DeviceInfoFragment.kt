/*
 * Shows a read-only page with an earphone's name, box serial and MAC address, taken from the
 * fragment arguments and from the earphone record held by DetailMainViewModel. onCreatePreferences
 * binds the three preference rows. onCreate reads and checks the arguments, looks up the serial
 * and subscribes to connection-state changes. onViewCreated sets up the toolbar and copies the
 * stored values into the row summaries, so the fields carry the values from onCreate to the later
 * view step.
 */
package ui.deviceinfo

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.bluetooth.leaudio.LogMessageSupplier as LazyLogSupplier
import app.bluetooth.leaudio.LogMessageSupplier
import app.dispatch.ActionDispatcher
import app.model.MelodyModelManager
import app.runtime.DispatchRunnable
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.concurrent.ForkJoinPool

class DeviceInfoFragment : PreferenceListFragment() {
    /**
     * Assigned from the arguments before validation, so a value that fails checkBluetoothAddress
     * is kept here and is still written to the MAC row summary.
     */
    var macAddress: String? = null
    var deviceName: String? = null
    /**
     * Stays null when onCreate returns early or no earphone record exists for the address, and
     * becomes "NA" when the record's serial is null or empty.
     */
    var boxSn: String? = null
    var viewModel: DetailMainViewModel? = null
    var deviceNamePref: COUIPreference? = null
    var boxSnPref: COUIPreference? = null
    var macPref: COUIPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.melody_ui_device_info_preference)
        deviceNamePref = findPreference("pref_device_name_key")
        boxSnPref = findPreference("pref_device_sn_key")
        macPref = findPreference("pref_device_mac_key")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle == null) {
            return
        }
        macAddress = bundle.getString("device_mac_info")
        deviceName = bundle.getString("device_name")
        // Both checks must pass before the view model is created; otherwise viewModel stays null,
        // no observer is registered and the options menu is never enabled.
        if (!BluetoothAdapter.checkBluetoothAddress(this.macAddress) || TextUtils.isEmpty(this.deviceName)) {
            LogUtil2.warn("DeviceInfoFragment", "addr is not match or productName is null, return")
            return
        }
        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(DetailMainViewModel::class.java)
        // The !! on macAddress holds because checkBluetoothAddress rejects null, and that check
        // has just passed.
        val dto = viewModel!!.getEarphone(macAddress!!)
        if (dto != null) {
            val sn = dto.boxSn
            boxSn = sn
            if (TextUtils.isEmpty(sn)) {
                boxSn = "NA"
            }
        }
        val onConnectionState = ActionDispatcher(18, this)
        // Observing with the fragment as lifecycle owner ties the subscription to the fragment's
        // lifecycle; each emitted state is handed to the dispatcher built above.
        viewModel?.connectionStateOf(macAddress!!)?.observe(this, Observer { state -> onConnectionState(state) })
        // Fragment menu callbacks such as onOptionsItemSelected below only reach this fragment
        // after this call.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val onCreateView = super.onCreateView(inflater, viewGroup, bundle)
        val recyclerView = listView
        if (recyclerView != null) {
            // listView can be null here, in which case the base view is returned unchanged.
            recyclerView.isNestedScrollingEnabled = true
        }
        return onCreateView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the item logged as home is handled here: it finishes the whole hosting activity,
        // and the item is still passed on to the superclass.
        if (item.itemId == 16908332) {
            LogUtil2.debug("DeviceInfoFragment", "onOptionsItemSelected home")
            requireActivity().finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val _activity = activity
        // Toolbar setup is skipped when the host is not a BaseActivity, but the summaries below
        // are set either way.
        val baseActivity: BaseActivity? = if (_activity is BaseActivity) _activity else null

        if (baseActivity != null) {
            baseActivity.setSupportActionBar(view.findViewById<Toolbar?>(R.id.toolbar))
            val supportActionBar = baseActivity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true)
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setTitle(R.string.melody_ui_device_info_title)
            }
        }
        LogUtil2.logLazy("DeviceInfoFragment", LogMessageSupplier(25, this))
        // The summaries are written here, after onCreate has filled the fields; a field left null
        // clears that row's summary.
        if (deviceNamePref != null) {
            deviceNamePref!!.summary = deviceName
        }
        if (boxSnPref != null) {
            boxSnPref!!.summary = boxSn
        }
        if (macPref != null) {
            macPref!!.summary = macAddress
        }
        // Only done when running as the HeyTap headset app
        if ("com.heytap.headset" == AppContext.context.packageName) {
            MelodyModelManager.getInstance().isFeatureTwoEnabled()
            ForkJoinPool.commonPool().execute(DispatchRunnable(9, this))
        }
    }
}
