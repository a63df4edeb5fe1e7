package app.earphone.props

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import app.earphone.ui.DelegatingListener
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIListPreference
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.SwitchCallback
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.base.RouteBuilder
import java.util.concurrent.CompletableFuture

/**
 * The head motion page: the switch that turns head gestures on, the gesture that answers and the
 * one that rejects a call, and the entry to the try page.
 */
class HeadMotionFragment : PreferenceListFragment() {
    @JvmField var address: String? = null
    @JvmField var switchPreference: TwoStatePreference? = null
    @JvmField var answerPreference: ListPreference? = null
    @JvmField var rejectPreference: ListPreference? = null

    /** The try entry, shown while head motion is on. */
    @JvmField var motionView: Preference? = null

    /** The head motion type the earphone last reported or the user last chose. */
    @JvmField var motionValue: Int? = null

    /** The last switch command; a new toggle cancels it. */
    @JvmField var headMotionFuture: CompletableFuture<EarphoneAddressStatus>? = null

    val macAddress: String?
        get() = address

    val earphone: EarphoneDTO?
        get() = address?.let { EarphoneRepository2.getInstance().getEarphoneByAddress(it) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        address = arguments?.getString("device_mac_info")
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val gestures = arrayOf<CharSequence>("nod", "shake")
        val gestureNames = arrayOf<CharSequence>(getString(R.string.melody_ui_head_motion_nod), getString(R.string.melody_ui_head_motion_shake))
        switchPreference = COUISwitchPreference(context).also {
            it.key = "pref_head_motion_switch"
            it.setTitle(R.string.melody_ui_head_motion_title)
            it.isPersistent = false
            it.onPreferenceChangeListener = SwitchCallback(22, this)
            screen.addPreference(it)
        }
        answerPreference = COUIListPreference(context).also {
            it.key = "pref_head_motion_answer_call"
            it.setTitle(R.string.melody_ui_head_motion_answer_call_title)
            it.isPersistent = false
            it.entries = gestureNames
            it.entryValues = gestures
            it.onPreferenceChangeListener = DelegatingListener(1, this)
            screen.addPreference(it)
        }
        rejectPreference = COUIListPreference(context).also {
            it.key = "pref_head_motion_reject_call"
            it.setTitle(R.string.melody_ui_head_motion_reject_call_title)
            it.isPersistent = false
            it.entries = gestureNames
            it.entryValues = gestures
            it.onPreferenceChangeListener = DelegatingListener(1, this)
            screen.addPreference(it)
        }
        motionView = COUIJumpPreference(context).also {
            it.key = "pref_head_motion_try"
            it.setTitle(R.string.melody_ui_head_motion_try_start)
            it.setOnPreferenceClickListener {
                val builder = RouteBuilder.create("/ui/head_motion/try")
                builder.addExtra("device_mac_info", address)
                builder.navigate(requireContext())
                true
            }
            screen.addPreference(it)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val addr = address ?: return
        EarphoneRepository2.getInstance().getEarphoneLiveData(addr).observe(viewLifecycleOwner) { value ->
            val dto = value as EarphoneDTO? ?: return@observe
            val connected = dto.connectionState == 2
            switchPreference?.isEnabled = connected
            answerPreference?.isEnabled = connected
            rejectPreference?.isEnabled = connected
            updateChecked(dto.headMotion == 1)
            updateMotionLevel(dto.headMotionType)
        }
    }

    /** The switch changed (by the user or by the earphone): the gesture rows follow it. */
    fun onSwitchChanged(enabled: Boolean) {
        answerPreference?.isVisible = enabled
        rejectPreference?.isVisible = enabled
        motionView?.isVisible = enabled
    }

    fun updateChecked(enabled: Boolean) {
        if (switchPreference?.isChecked != enabled) {
            switchPreference?.isChecked = enabled
        }
        onSwitchChanged(enabled)
    }

    /** Type 0: nod answers and shake rejects; type 1 the other way round. */
    fun updateMode(value: Int) {
        motionValue = value
        answerPreference?.value = if (value == 0) "nod" else "shake"
        rejectPreference?.value = if (value == 0) "shake" else "nod"
    }

    fun updateMotionLevel(value: Int) {
        updateMode(value)
    }

    /** Sends the chosen head motion type to the earphone. */
    fun applyMode(value: Int) {
        val addr = address ?: return
        LogUtil2.debug(TAG, "applyMode $value")
        EarphoneRepository2.getInstance().sendPairCommand(CMD_HEAD_MOTION_TYPE, value, addr)
    }

    companion object {
        private const val TAG = "HeadMotionFragment"

        /** The earphone command that sets the head motion type; 59 sets head motion on or off. */
        private const val CMD_HEAD_MOTION_TYPE = 60
    }
}
