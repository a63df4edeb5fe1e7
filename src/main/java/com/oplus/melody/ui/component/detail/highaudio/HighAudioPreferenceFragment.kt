/*
 * Builds the codec choice page of the high audio screen from the earphone record of the address in
 * the "device_mac_info" argument. onCreatePreferences takes HighAudioViewModel from the parent
 * fragment, or else from the activity, so the choice is shared with the hosting page. It then
 * creates a screen with an empty codec category and a hi-res switch that reports to that view
 * model. onViewCreated observes the earphone and seeds the view model once. On every record it
 * refreshes the view model's codec list and passes the codec list, codec type and connection state
 * to callbacks. onCodecChanged checks the matching radio row and shows hi-res only for codes 3 and
 * 8.
 */
package com.oplus.melody.ui.component.detail.highaudio

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import androidx.preference.TwoStatePreference
import app.dress.SwitchedUiCallback
import app.devicecard5.DispatchTask
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import lorvetro.CodecInfo
import lorvetro.CodecListState
import lorvetro.LorveTroPreferenceCallback
import lorvetro.RadioChangeListener

/**
 * The codec list of the high audio page: one radio row a codec the earphone supports, and the
 * hi-res switch for the codecs that have it (LDAC, LHDC).
 */
class HighAudioPreferenceFragment : PreferenceListFragment() {
    /**
     * Stays null until onCreatePreferences runs.
     */
    var viewModel: HighAudioViewModel? = null
    var codecCategory: PreferenceCategory? = null
    var hiResPreference: TwoStatePreference? = null
    val changeListener = RadioChangeListener(this)
    private var address: String? = null

    val codecGroup: PreferenceGroup?
        get() = codecCategory

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The fragment arguments are read first, then the activity's intent extras; with neither,
        // the address stays null and nothing is observed.
        address = (arguments ?: activity?.intent?.extras)?.getString("device_mac_info")
        // The view model is scoped to the parent fragment when there is one, otherwise to the
        // activity.
        val owner = parentFragment ?: requireActivity()
        viewModel = when (owner) {
            is androidx.fragment.app.Fragment -> ViewModelProvider(owner)[HighAudioViewModel::class.java]
            else -> ViewModelProvider(requireActivity())[HighAudioViewModel::class.java]
        }
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        codecCategory = COUIPreferenceCategory(context).also {
            it.key = "codec_category"
            screen.addPreference(it)
        }
        hiResPreference = COUISwitchPreference(context).also {
            it.key = "hi_res"
            it.setTitle(R.string.melody_ui_high_tone_quality_title)
            // Not persisted; the value only goes to the view model.
            it.isPersistent = false
            // Returning true lets the switch show the new value, and selectHiRes recomputes
            // whether the choice differs from the starting state.
            it.setOnPreferenceChangeListener { _, value ->
                viewModel?.selectHiRes(value as Boolean)
                true
            }
            screen.addPreference(it)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without an address the page keeps its empty codec category.
        val addr = address ?: return
        val codecCallback = SwitchedUiCallback(16, this)
        val codecTypeCallback = LorveTroPreferenceCallback(this, 0)
        val stateCallback = LorveTroPreferenceCallback(this, 1)
        // init resets the chosen codec and hi-res, so it runs only for the first record; later
        // records would otherwise wipe the user's choice.
        var first = true
        EarphoneRepository2.getInstance().getEarphoneLiveData(addr).observe(viewLifecycleOwner) { value ->
            val earphone = value as EarphoneDTO? ?: return@observe
            if (first) {
                first = false
                val info = CodecInfo(earphone)
                viewModel?.init(info.codecType, info.hiResOpened)
            }
            val codecList = CodecListState(earphone)
            // Each code indexes Codec.values(), so codes must lie in the enum's ordinals 0 to 8;
            // for example, code 3 gives LDAC.
            viewModel?.codecs = codecList.codecList.map { HighAudioViewModel.Codec.values()[it.codec] }
            codecCallback.invoke(codecList)
            codecTypeCallback.invoke(earphone.codecType)
            stateCallback.invoke(earphone.connectionState)
        }
    }

    /** Rebuilds the radio rows from the earphone's codec list. */
    fun onCodecSelected(state: CodecListState) {
        DispatchTask(16, this, state).run()
    }

    /** The earphone switched codec: its radio row is checked, hi-res shows only where it applies. */
    fun onCodecChanged(codec: Int) {
        LogUtil2.debug(TAG, "onCodecChanged $codec")
        val group = codecCategory ?: return
        // Only two-state rows are touched; for example, codec 3 checks the row keyed "3" and
        // unchecks every other row.
        for (i in 0 until group.preferenceCount) {
            val preference = group.getPreference(i)
            if (preference is TwoStatePreference) {
                preference.isChecked = preference.key == codec.toString()
            }
        }
        // Codes 3 and 8 are the ordinals of LDAC and LHDC_V5 in HighAudioViewModel.Codec; LHDC_V3
        // (7) hides the switch.
        hiResPreference?.isVisible = codec == 3 || codec == 8
    }

    companion object {
        private const val TAG = "HighAudioPreferenceFragment"
    }
}
