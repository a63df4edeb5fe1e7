package app.ai.helpers

import android.provider.Settings
import com.oplus.melody.common.util.AppContext

/**
 * Reads the speech assistant's switches that it publishes in Settings.Secure; the oneshot
 * repository observes the same keys for changes.
 */
object SpeechAssistHelper {
    const val KEY_FULL_DUPLEX_SWITCH = "speech_full_duplex_switch_state"
    const val KEY_CONVERSATION_STATE = "speech_conversation_state"

    /** A key the assistant has not written reads as -1. */
    @JvmStatic
    fun getSecureState(key: String): Int {
        return Settings.Secure.getInt(AppContext.context.contentResolver, key, -1)
    }

    /** The multi-conversation (full duplex) switch is on. */
    @JvmStatic
    fun isFullDuplexSwitchOn(): Boolean = getSecureState(KEY_FULL_DUPLEX_SWITCH) == 1

    /** The assistant publishes its conversation state, so it can be observed. */
    @JvmStatic
    fun isConversationSwitchOn(): Boolean = getSecureState(KEY_CONVERSATION_STATE) >= 0

    /** A conversation with the assistant is going on (its dialog is open). */
    @JvmStatic
    fun isSpeechAssistActive(): Boolean = getSecureState(KEY_CONVERSATION_STATE) == 1
}
