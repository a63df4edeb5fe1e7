/*
 * Builds the startSpeech log line lazily for a debug logger. The Ref holders are read only when
 * get runs, so the message shows their values at log time, not at construction. It also appends a
 * current-state value read from a_2.h_4 at that same moment.
 */
package app.oneshot

import java.util.function.Supplier
import kotlin.jvm.internal.Ref

class SpeechStartLogSupplier(
    val startResult: Ref.BooleanRef,
    val sessionId: Int,
    val multiConversationSwitch: Ref.BooleanRef,
    val halfDuplexSupported: Ref.BooleanRef,
    val fullDuplexSupported: Ref.BooleanRef,
    val earphoneFullDuplex: Boolean,
    val channelCount: Int,
    val sampleRate: Int
) : Supplier<Any> {

    /**
     * Each call rebuilds the string and re-reads every holder, so a value changed after
     * construction shows up in the message.
     */
    override fun get(): Any {
        val started = startResult.element
        val multiConversation = multiConversationSwitch.element
        val halfDuplex = halfDuplexSupported.element
        val fullDuplex = fullDuplexSupported.element
        // This value is read at format time, not captured when the supplier was built.
        val currentState = com.heytap.speechassist.conversation.sdk.a_2.h_4.get()
        return StringBuilder("startSpeech startResult: ")
            .append(started)
            .append(", sessionId:")
            .append(sessionId)
            .append(", multiConversationSwitch:")
            .append(multiConversation)
            .append(", isSupportHalfDuplexConversation:")
            .append(halfDuplex)
            .append(", isSupportFullDuplexConversation:")
            .append(fullDuplex)
            .append(", isEarphoneSupportFullDuplex:")
            .append(earphoneFullDuplex)
            .append(", channelCount:")
            .append(channelCount)
            .append(", sampleRate:")
            .append(sampleRate)
            .append(",getCurrentState: ")
            .append(currentState)
            .toString()
    }
}
