package app.ai.helpers

/**
 * Whether the speech assistant can take a session from the earphone.
 */
object SpeechHelper {
    /** Speech is blocked where the assistant app is not installed. */
    @JvmStatic
    fun isSpeechBlocked(): Boolean = !SpeechAssistStatus.isAvailable()
}
