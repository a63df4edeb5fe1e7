/*
 * Shows the log levels of one feature's modules as four jump preferences (AP, BT, sensor, audio)
 * and lets the user pick a new level from a dialog. onCreatePreferences inflates the preferences
 * and registers this fragment as their click listener. onViewCreated then reads the FeatureInfoDTO
 * from the "route_value" argument, sets the title and fills each summary from the module levels. A
 * click opens a list of five level names whose choice goes to a DialogClickListener with the
 * preference's order; without the DTO the activity is closed.
 */
package app.collectlogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.adapter.MidEndView
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.R
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import earbuds.FeatureInfoUtils

class ModuleInfoFragment : COUIPreferenceFragment(), Preference.OnPreferenceClickListener {
	@JvmField
	var viewModel: CollectLogsViewModel? = null
	@JvmField
	var featureInfo: FeatureInfoDTO? = null
	private var apPref: COUIJumpPreference? = null
	private var btPref: COUIJumpPreference? = null
	private var sensorPref: COUIJumpPreference? = null
	private var audioPref: COUIJumpPreference? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(true)
		// Activity-scoped, so it is the same view model that other fragments of this activity get.
		viewModel = activity?.let { ViewModelProvider(it).get(CollectLogsViewModel::class.java) }
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// Lets the preference list scroll nested inside a parent scrolling layout.
		listView?.setNestedScrollingEnabled(true)
		return view
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			LogUtil2.d("ModuleInfoFragment", "onOptionsItemSelected home")
			requireActivity().finish()
		}
		return super.onOptionsItemSelected(item)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if (view is ViewGroup) {
			view.removeView(view.findViewById<View>(R.id.divider_line))
		}
		LogUtil2.d("ModuleInfoFragment", "onViewCreated")
		val arguments = arguments
		// With no arguments the screen stays untitled with empty summaries, and the activity is
		// not closed.
		if (arguments == null) {
			return
		} else {
			featureInfo = IntentExtras.getExtra(arguments, "route_value", FeatureInfoDTO::class.java)
			if (featureInfo == null) {
				LogUtil2.w("ModuleInfoFragment", "onViewCreated featureDTO is null, finish activity!")
				requireActivity().finish()
				return
			} else {
				(activity as? AppCompatActivity)?.run {
					featureInfo?.let { supportActionBar?.setTitle(FeatureInfoUtils.getTypeTitleResId(it)) }
					supportActionBar?.setDisplayShowTitleEnabled(true)
					supportActionBar?.setDisplayHomeAsUpEnabled(true)
				}
				LogUtil2.dLazy("ModuleInfoFragment") { "onViewCreated, featureDTO: $featureInfo" }
				updateSummaries(featureInfo)
			}
		}
	}
	
	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		addPreferencesFromResource(2132017158)
		
		apPref = findPreference("pref_ap_key") as COUIJumpPreference?
		apPref?.setOnPreferenceClickListener(this)
		btPref = findPreference("pref_bt_key") as COUIJumpPreference?
		btPref?.setOnPreferenceClickListener(this)
		sensorPref = findPreference("pref_sensor_key") as COUIJumpPreference?
		sensorPref?.setOnPreferenceClickListener(this)
		audioPref = findPreference("pref_audio_key") as COUIJumpPreference?
		audioPref?.setOnPreferenceClickListener(this)
	}
	
	override fun onPreferenceClick(preference: Preference): Boolean {
		val key = preference.key
		val order = preference.order
		LogUtil2.i("ModuleInfoFragment", "showModuleLevelDialog, featureDTO: $featureInfo")
		// A missing DTO still counts as handled, so the click is consumed without a dialog.
		val featureDTO = featureInfo ?: return true
		val names = arrayOf<CharSequence>(
			"off",
			"error",
			"warn",
			"info",
			"debug")
		val listener = DialogClickListener(this, order, 0)
		// The order indexes moduleList directly, so the preferences' order must follow the list's
		// module order.
		val moduleLevelDTO = featureDTO.moduleList?.get(order)
		// Codes 1 to 4 name the module and others give an empty name; with no moduleList the name
		// is null.
		val moduleName = if (moduleLevelDTO != null) {
			when (moduleLevelDTO.module) {
				1 -> "AP"
				2 -> "BT"
				3 -> "Sensor"
				4 -> "Audio"
				else -> ""
			}
		} else {
			null
		}
		MidEndView(requireContext(), 2131886403).also {
			it.setItems(names, listener)
			it.setMessage(String.format(getString(2131820890), moduleName))
		}.create().show()
		return true
	}
	
	fun updateSummaries(dto: FeatureInfoDTO?) {
		dto?.moduleList?.forEach {
			// Each module code picks its preference; unknown codes and missing preferences are
			// skipped, and a repeated code overwrites the earlier summary.
			when (it.module) {
				1 -> apPref
				2 -> btPref
				3 -> sensorPref
				4 -> audioPref
				else -> null
			}?.run{
				summary = FeatureInfoUtils.levelToString(it.level)
			}
		}
	}
}
