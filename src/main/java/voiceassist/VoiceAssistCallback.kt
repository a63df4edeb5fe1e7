/*
 * Runs follow-up work for VoiceAssistFragment2 as a two-argument function, with the branch picked
 * by type. Type 0 shows or removes the voice-wakeup preferences. It then removes the broadcast
 * preference when neither broadcast flag is set, and logs each decision lazily. Every other type
 * unpacks arg1 as a pair of flags and passes them to updateSupportState. arg2 is never read.
 */
package voiceassist

import app.async.MelodyThreads
import app.debug.messages.BooleanLogSupplier
import app.devicecard.StateFlagsLogSupplier
import com.heytap.speechassist.conversation.sdk.a_2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import dispatch.DispatchRunnable2
import java.util.concurrent.TimeUnit

class VoiceAssistCallback (val fragment: VoiceAssistFragment2,val type: Int): (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when(type){
            0 -> {
                var isWakeupShown = false
                if (VoiceAssistFragment2.isSpeechAssistSupported()) {
                    val bundle = a_2.d(AppContext.context, arrayOf("is_support_voice_wakeup"))
                    // A null bundle and a missing key both count as unsupported.
                    val isSupportVoiceWakeup = bundle?.getBoolean("is_support_voice_wakeup", false) ?: false
                    LogUtil2.logLazy("VoiceAssistFragmentV3", BooleanLogSupplier(25, isSupportVoiceWakeup))
                    if (isSupportVoiceWakeup) {
                        // The fragment dispatch is delayed 500 ms on the shared scheduler, while
                        // the category is made visible right away.
                        MelodyThreads.SchedulerHolder.scheduler.schedule(
                            DispatchRunnable2(23, fragment),
                            500L,
                            TimeUnit.MILLISECONDS
                        )
                        fragment.preferenceCategory?.isVisible = true
                        isWakeupShown = true
                    }
                }
                // Without voice wakeup support the related categories are taken off the screen
                if (!isWakeupShown) {
                    // isWakeupShown is also false when speech assist itself is unsupported, so
                    // both cases remove the categories; a null category or screen skips that
                    // removal.
                    fragment.preferenceCategory?.let { fragment.preferenceScreen?.removePreference(it) }
                    fragment.wakeupSettingsCategory?.let { fragment.preferenceScreen?.removePreference(it) }
                    LogUtil2.logLazy(
                        "VoiceAssistFragmentV3",
                        VoiceAssistSupportStatusSupplier(fragment, 2)
                    )
                }
                // The broadcast lookup runs after the wakeup step whatever that step decided.
                val broadcastBundle = a_2.d(
                    AppContext.context,
                    arrayOf("speech_assist_is_support_broadcast_msg", "speech_assist_is_support_broadcast_call")
                )
                val isSupportBroadcastMsg =
                    broadcastBundle?.getBoolean("speech_assist_is_support_broadcast_msg", false) ?: false
                val isSupportBroadcastCall =
                    broadcastBundle?.getBoolean("speech_assist_is_support_broadcast_call", false) ?: false
                LogUtil2.logLazy(
                    "VoiceAssistFragmentV3",
                    StateFlagsLogSupplier(3, isSupportBroadcastMsg, isSupportBroadcastCall)
                )
                // The preference is removed only when both flags are false; for example, msg=false
                // and call=true keeps it.
                if (!(isSupportBroadcastMsg or isSupportBroadcastCall)) {
                    fragment.broadcastPreference?.let { fragment.broadcastGroup?.removePreference(it) }
                    LogUtil2.logLazy("VoiceAssistFragmentV3", VoiceAssistInitSupplier(fragment, 1))
                }
            }
            1 -> {
                // The generic cast is unchecked, so a Pair holding non-Boolean values fails only
                // when first or second is read. Type 1 and the default branch behave identically.
                val pair = arg1 as Pair<Boolean, Boolean>
                fragment.updateSupportState(pair.first,pair.second)
            }
            else -> {
                val pair = arg1 as Pair<Boolean, Boolean>
                fragment.updateSupportState(pair.first,pair.second)
            }
        }
        // Every type returns Unit, so callers get no result back.
        return Unit
    }
}
