package com.oplus.melody.ui.component.detail.voiceassist

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import app.async.MelodyThreads
import app.detail.DetailErrorHandler
import app.detail.DetailStateConsumer
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.PreferenceListFragment
import java.util.concurrent.CompletableFuture
import voiceassist.VoiceAssistObserver
import voiceassist.VoiceAssistState
import voiceswitch.VoiceSwitchConsumer
import voiceswitch.VoiceSwitchErrorHandler

/**
 * The voice assistant page for earphones without voice wakeup: the voice assist switch and, where
 * the product offers it, the incoming-call control switch.
 */
class VoiceAssistFragment : PreferenceListFragment() {
    @JvmField var address: String = ""
    @JvmField var productId: String = ""

    /** The last switch command sent; a newer toggle cancels it. */
    @JvmField var switchFuture: CompletableFuture<EarphoneAddressStatus>? = null

    @JvmField var voiceAssistSwitch: TwoStatePreference? = null
    @JvmField var incomingCallControlSwitch: TwoStatePreference? = null

    /** Usable only while the earphone is connected. */
    @JvmField var connectionStatePreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val args = arguments
        address = args?.getString("device_mac_info").orEmpty()
        productId = args?.getString("product_id").orEmpty()
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val category = COUIPreferenceCategory(context).also { it.key = "voice_assist_category" }
        screen.addPreference(category)
        val assist = COUISwitchPreference(context).also {
            it.key = "voice_assist_switch"
            it.setTitle(R.string.melody_ui_voice_assist_title)
            it.isPersistent = false
            it.setOnPreferenceChangeListener { _, value -> setVoiceAssist(value as Boolean); true }
        }
        category.addPreference(assist)
        val incomingCall = COUISwitchPreference(context).also {
            it.key = "incoming_call_control"
            it.setTitle(R.string.melody_ui_voice_call_guide_title)
            it.isPersistent = false
            it.isVisible = VoiceAssistItem.supportsIncomingCallControl(address)
            it.setOnPreferenceChangeListener { _, value -> setIncomingCallControl(value as Boolean); true }
        }
        category.addPreference(incomingCall)
        voiceAssistSwitch = assist
        incomingCallControlSwitch = incomingCall
        connectionStatePreference = category
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        @Suppress("UNCHECKED_CAST")
        val earphoneLiveData = EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>
        val connectionObserver = VoiceAssistObserver(this, 0)
        earphoneLiveData.map { it.connectionState }.distinctUntilChanged()
            .observe(viewLifecycleOwner) { connectionObserver.onChanged(it) }
        val stateObserver = VoiceAssistObserver(this, 1)
        earphoneLiveData.map {
            // The earphone does not report incoming-call control; the switch keeps what was set.
            VoiceAssistState(it.connectionState == 2, it.voiceAssistStatus == 1, it.voiceCommandStatus == 1,
                incomingCallControlSwitch?.isChecked == true)
        }.distinctUntilChanged().observe(viewLifecycleOwner) { stateObserver.onChanged(it) }
    }

    /**
     * Sends the voice assist switch (the status the page shows, as the V3 page sends it); a newer toggle cancels the
     * last one, and a refusal puts the switch back.
     */
    private fun setVoiceAssist(enable: Boolean) {
        switchFuture?.cancel(true)
        switchFuture = EarphoneRepository2.getInstance()
            .setVoiceAssistStatus(address, VoiceAssistFragment2.isSupportV3(), if (enable) 1 else 0, true)
        switchFuture?.thenAcceptAsync(VoiceSwitchConsumer(this, enable, 1), MelodyThreads.MainThread.mainExecutor)
            ?.exceptionally(VoiceSwitchErrorHandler(this, enable, 1))
    }

    /** Sends the incoming-call control switch; a failure puts the switch back. */
    private fun setIncomingCallControl(enable: Boolean) {
        LogUtil2.debug(TAG, "setIncomingCallControlEnable " + enable)
        EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_INCOMING_CALL_CONTROL, enable, address)
            ?.thenAcceptAsync(DetailStateConsumer(this, enable, 1), MelodyThreads.MainThread.mainExecutor)
            ?.exceptionally { error -> DetailErrorHandler(this, enable, 1).apply(error); null }
    }

    override fun onDestroy() {
        switchFuture?.cancel(true)
        super.onDestroy()
    }

    companion object {
        const val TAG = "VoiceAssistFragment"

        /** The switch the incoming-call control of the voice assistant is sent as. */
        private const val FEATURE_INCOMING_CALL_CONTROL = 57
    }
}
