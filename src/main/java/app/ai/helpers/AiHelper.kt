package app.ai.helpers

import android.content.pm.PackageManager
import com.heytap.speechassist.conversation.sdk.a_2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils

/**
 * The AI assistant app, which takes over voice wake from the speech assistant where it is
 * installed: whether it is there, whether it is enabled, and whether its voice wakeup is on (asked
 * through the assistant's settings query, as the voice-assist screen asks its wakeup support).
 */
object AiHelper {
    const val AI_ASSISTANT_PACKAGE = "com.oplus.ai.assistant"
    const val KEY_VOICE_WAKEUP = "is_voice_wakeup_open"

    /** The AI assistant app is installed. */
    @JvmStatic
    fun isAvailable(): Boolean = DeviceUtils.isAppInstalled(AppContext.context, AI_ASSISTANT_PACKAGE)

    /** The installed AI assistant app is not disabled. */
    @JvmStatic
    fun isEnabled(): Boolean {
        return try {
            val state = AppContext.context.packageManager.getApplicationEnabledSetting(AI_ASSISTANT_PACKAGE)
            state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** The assistant reports its voice wakeup as on; no answer reads as off. */
    @JvmStatic
    fun isWakeupEnabled(): Boolean {
        val bundle = a_2.d(AppContext.context, arrayOf(KEY_VOICE_WAKEUP))
        return bundle?.getBoolean(KEY_VOICE_WAKEUP, false) ?: false
    }
}
