/*
 * Handles the voice-assist switch and its click for VoiceAssistFragment2. A change cancels any
 * earlier pending request, sends the new state through EarphoneRepository2, stores the returned
 * future on the fragment and applies the outcome on the main thread; a click opens a setting
 * instead.
 */
package voiceassist

import androidx.preference.Preference
import app.async.MelodyThreads
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2

class VoiceAssistPreferenceListener (val fragment: VoiceAssistFragment2): Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val newOpen = newValue as Boolean
        val future = fragment.switchFuture
        future?.cancel(true)
        fragment.onSwitchChanging()
        val eid = fragment.address
        val newFuture = EarphoneRepository2.getInstance().setFeatureSwitch(57, newOpen, eid)
        fragment.switchFuture = newFuture
        // exceptionally is chained after thenAcceptAsync, so it also receives failures thrown by
        // the toggle step. Returning true lets the switch show the new value before the request
        // completes.
        newFuture?.thenAcceptAsync(VoiceAssistToggleFunction(0, fragment, newOpen), MelodyThreads.MainThread.mainExecutor)?.exceptionally(SummaryHelper(0, fragment, newOpen))
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.launchSetting("enable_full_duplex", true)
        return true
    }

}
