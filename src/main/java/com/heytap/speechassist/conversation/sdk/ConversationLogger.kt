/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.heytap.speechassist.conversation.sdk

import android.util.Log

object ConversationLogger {
    @JvmStatic
    fun logDebug(msg: String) {
        Log.d("SpeechAssistAgentManager", msg, null)
    }
}
