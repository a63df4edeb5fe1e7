package app.melody.vo

import android.os.Bundle
import android.view.View
import app.guide.DeviceUiCallback
import app.hearing2.SessionCallbacks
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyTapLevelSettingSeekBarPreference

/**
 * The tap level page (route /ui/tap_level_setting, opened with "device_mac_info"): one seek bar
 * preference for the tap sensitivity, kept in step with the earphone's reported tap level values.
 */
class TapLevelSettingFragment : PreferenceListFragment() {
    @JvmField var mSeekBarPreference: MelodyTapLevelSettingSeekBarPreference? = null
    @JvmField var mAddress: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        val seekBarPreference = MelodyTapLevelSettingSeekBarPreference(context)
        seekBarPreference.key = "pref_tap_level_setting_key"
        screen.addPreference(seekBarPreference)
        preferenceScreen = screen
        mSeekBarPreference = seekBarPreference
        mAddress = activity?.intent?.getStringExtra("device_mac_info")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val address = mAddress ?: run {
            // Without an address there is no earphone to follow.
            requireActivity().finish()
            return
        }
        val callback = DeviceUiCallback(
            1, this, TapLevelSettingFragment::class.java, "onTapLevelSettingValueStateChanged",
            "onTapLevelSettingValueStateChanged(Lapp/melody/vo/TapLevelSettingInfo2;)V", 0, 2
        )
        // A level picked (or restored) goes to the earphone; the seek bar then follows its report.
        mSeekBarPreference?.mLevelListener = object : MelodyTapLevelSettingSeekBarPreference.OnLevelChangeListener {
            override fun onLevelChanged(level: Int) {
                EarphoneRepository2.getInstance().setBinaryQuery(0x0433, level, address)
            }

            override fun onLevelRestored(belowDefault: Boolean) {}
        }
        val mapper = SessionCallbacks(9)
        EarphoneRepository2.getInstance().getEarphoneLiveData(address).observe(viewLifecycleOwner) { value ->
            if (value != null) {
                callback.invoke(mapper.apply(value as EarphoneDTO) as TapLevelSettingInfo2)
            }
        }
    }
}
