/*
 * Runs one of two startup jobs. Type 0 subscribes the application's lazily created receiver to the
 * Bluetooth enabled state. Any other type binds the speech assistant agent service and records the
 * outcome in SpeechAssistAgentManager. On a refused bind or an exception it resets the manager and
 * counts down its connect latch, so anything waiting on it is released.
 */
package app.startup

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Observer
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import com.heytap.speechassist.conversation.sdk.ConversationLogger
import com.heytap.speechassist.conversation.sdk.SpeechAssistAgentManager
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.LogUtil2

class StartupRunnable(
    private val application: MelodyApplication,
    private val type: Int
) : Runnable {
    override fun run() {
        if (type == 0) {
            LogUtil2.debug(TAG, "btInit ... OnBasicFunctionsAccepted")

            LiveDataHelper.observeForeverSerial(
                BluetoothController.getInstance().getEnabledData(),
                application.lazyReceiver.value as Observer<Boolean>
            )
            return
        }

        val latchRef = SpeechAssistAgentManager.connectLatch
        // The explicit component and action address one specific service.
        val intent = Intent().apply {
            setComponent(
                ComponentName(
                    "com.heytap.speechassist",
                    "com.heytap.speechassist.agent.SpeechAssistAgentService"
                )
            )
            action = "heytap.speech.intent.action.BIND_SPEECH_ASSIST"
            putExtra("caller_package", application.getPackageName())
            // elapsedRealtime is read at bind time and sent along as startTime.
            putExtra("startTime", SystemClock.elapsedRealtime())
        }

        var result = false
        val connection =
            SpeechAssistAgentManager.agentConnection.obtain(true) as SpeechAssistAgentManager.Connection
        try {
            result = application.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            if (result) {
                // A true result only means the bind request was accepted. The connection itself
                // arrives later through the ServiceConnection.
                SpeechAssistAgentManager.state.set(1)
            } else {
                // On a refused bind the manager is reset and the latch released, the same as in
                // the exception path.
                SpeechAssistAgentManager.reset()
                latchRef.get()?.countDown()
            }
        } catch (e: Exception) {
            val TAG = "SpeechAssistAgentManager"
            Log.e(TAG, "bindService failed!!!", e)
            SpeechAssistAgentManager.reset()
            latchRef.get()?.countDown()
        }

        // Logs false when binding was refused or threw.
        ConversationLogger.logDebug("bindSpeechAssistReal , result = $result")
    }

    companion object {
        private const val TAG = "MelodyApplication"
    }
}
