package app.ai.helpers

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils

/** What the oneshot repository needs to know of the speech assistant. */
object SpeechAssistStatus {
    const val SPEECH_ASSIST_PACKAGE = "com.heytap.speechassist"

    /** The assistant app is installed. */
    @JvmStatic
    fun isAvailable(): Boolean = DeviceUtils.isAppInstalled(AppContext.context, SPEECH_ASSIST_PACKAGE)

    @JvmStatic
    fun isDialogOpen(): Boolean = SpeechAssistHelper.isSpeechAssistActive()

    /** The assistant has a multi-conversation switch at all. */
    @JvmStatic
    fun isMultiConversationSupported(): Boolean =
        SpeechAssistHelper.getSecureState(SpeechAssistHelper.KEY_FULL_DUPLEX_SWITCH) >= 0

    @JvmStatic
    fun isMultiConversationOn(): Boolean = SpeechAssistHelper.isFullDuplexSwitchOn()
}
