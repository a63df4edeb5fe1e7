/*
 * Builds a one-switch preference screen for an earphone's voice commands and feeds it from the
 * earphone repository. onCreatePreferences runs first: it reads the address and device name from
 * the arguments, picks the conflicting features from the whitelist and creates the switch
 * disabled, its changes going to MultiListener(0, this). onViewCreated then observes the earphone
 * under that address, reduced to a VoiceAssistState, and passes each state to ActionDispatcher(19,
 * this) for the life of the view. The pending request in playFuture is cancelled on destroy.
 */
package voiceassist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.preference.TwoStatePreference
import app.devicecard4.WhitelistRepository
import app.dispatch.ActionDispatcher
import app.dispatch3.MultiListener
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.component.detail.voiceassist.VoiceViewModel
import java.util.concurrent.CompletableFuture

/**
 * The voice command page (route /ui/voice_assist/voice_command): one switch for the earphone's
 * voice commands, enabled while the earphone is connected.
 */
class VoiceCommandFragment : PreferenceListFragment() {
    /**
     * Empty when the arguments carry no "device_mac_info"; onViewCreated looks the earphone up
     * under this value.
     */
    @JvmField var address: String = ""

    /** Functions that cannot be on together with voice commands, as the whitelist names them. */
    @JvmField var features: List<String> = emptyList()

    /** The last switch request; a new toggle cancels it. */
    @JvmField var playFuture: CompletableFuture<EarphoneAddressStatus>? = null

    @JvmField var mVoiceCommandSwitch: TwoStatePreference? = null

    /**
     * Created on first use and scoped to this fragment.
     */
    @JvmField val viewModelLazy: Lazy<VoiceViewModel> = lazy { ViewModelProvider(this)[VoiceViewModel::class.java] }

    val deviceAddress: String
        get() = address

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        address = arguments?.getString("device_mac_info").orEmpty()
        val function = WhitelistRepository.getInstance().getConfigByName(arguments?.getString("device_name"))?.function
        // Only the alveRix flag is read: a true flag gives ["alveRix"], while a missing config, a
        // missing function or a false flag gives an empty list.
        features = if (function != null && BooleanUtils.toBoolean(function.alveRix, false)) listOf("alveRix") else emptyList()
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val switch = COUISwitchPreference(context).also {
            it.key = "voice_command_switch"
            it.setTitle(R.string.function_voice_command)
            it.isPersistent = false
            // Not persisted, so its checked state comes from what the code sets, not from stored
            // preferences.
            it.isEnabled = false
            it.onPreferenceChangeListener = MultiListener(0, this)
        }
        screen.addPreference(switch)
        mVoiceCommandSwitch = switch
        LogUtil2.debug(TAG, "onCreatePreferences, features: $features")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val dispatcher = ActionDispatcher(19, this)
        @Suppress("UNCHECKED_CAST")
        (EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>)
            .map {
                // Incoming-call control is always false here; for example, connectionState 2 with
                // voiceCommandStatus 1 gives connected with voice command on.
                VoiceAssistState(
                    it.connectionState == 2,
                    it.voiceAssistStatus == 1,
                    it.voiceCommandStatus == 1,
                    false
                )
            }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { dispatcher.invoke(it) }
    }

    override fun onDestroy() {
        // A ListCallback that ends this request sees the CancellationException and leaves the
        // switch as it is.
        playFuture?.cancel(true)
        super.onDestroy()
    }

    companion object {
        const val TAG = "VoiceCommandFragment"
    }
}
