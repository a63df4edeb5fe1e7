/*
 * Singleton that links the oneshot session to the speech-assist service, keeping a background
 * handler thread, a cached SDK instance, a cached switch result and the active callback.
 * getHandler creates the thread on first use, and a disconnect reported through bindCallback quits
 * it, so the next call starts a fresh one. The switch query binds again when needed, reads three
 * flags and caches their combined result.
 */
package app.oneshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import app.async.MelodyThreads
import app.callback3.Callback
import app.format.RunnableTask
import app.logging.TripleLogSupplier
import app.startup.StartupTask
import com.heytap.speechassist.conversation.sdk.a_2
import com.heytap.speechassist.conversation.sdk.b_2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.DispatchRunnable
import com.oplus.melody.diagnosis.manual.batterycheck.IntentLogSupplier
import com.oplus.melody.model.repository.earphone.LogMessageSupplier
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean

object SpeechAssistAgent {
    /** What the speech-assist side reports to the oneshot session, and where it reads audio. */
    interface SpeechAssistCallback {
        fun onBinderConnected()

        fun onBinderDisconnected()

        fun read(offsetInBytes: Int, sizeInBytes: Int, data: ByteArray): Int

        fun onRecordingStarted()

        fun onRecordingStopped()

        fun setSwitch(isOpen: Boolean)

        fun onError()
    }

    /**
     * Guards creating and tearing down handlerThread and handler, so a disconnect and a getHandler
     * call cannot interleave.
     */
    @JvmField
    val lock: Any = object {}
    @JvmField
    var sdkInstance: b_2? = null
    @JvmField
    var handlerThread: HandlerThread? = null
    @JvmField
    @Volatile
    var handler: Handler? = null
    @JvmField
    var callback: SpeechAssistCallback? = null
    /**
     * Stays null until a query gets past binding; after that getSpeechAssistSwitch returns the
     * cached value.
     */
    @JvmField
    var switchStatus: AtomicBoolean? = null

    @JvmField
    val bindCallback: Callback = object : Callback {
        override fun onComplete() {
            LogUtils.d("SpeechAssistAgent", "onBinderConnected")
            callback?.onBinderConnected()
        }

        // Treats onResult as the disconnect signal: it notifies the callback, then quits the
        // looper thread and clears handler so the next getHandler rebuilds it.
        override fun onResult(result: Bundle?) {
            LogUtils.d("SpeechAssistAgent", "onBinderDisconnected")
            callback?.onBinderDisconnected()
            synchronized(lock) {
                handlerThread?.quit()
                this@SpeechAssistAgent.handler = null
            }
        }
    }

    @JvmStatic
    fun getHandler(): Handler? {
        synchronized(lock) {
            if (handler == null) {
                val thread = HandlerThread("ipc_SpeechAssistAgent").apply { start() }
                handlerThread = thread
                handler = Handler(thread.looper)
            }
            return handler
        }
    }

    @JvmStatic
    fun getSdkInstance(): b_2? {
        // Caches the instance only when the check inside the block returns non-null; otherwise
        // this returns null and the next call tries again.
        if (sdkInstance == null) {
            val instance = b_2.a_5
            val application = AppContext.context
            synchronized(instance) {
                b_2.b_4 = SoftReference(application.applicationContext)
                if (b_2.d.c(false) != null) {
                    sdkInstance = instance
                }
            }
        }
        return sdkInstance
    }

    @JvmStatic
    fun unbindServiceDelay() {
        // 0 means the service was never bound
        if (a_2.h_4.get() == 0) {
            LogUtils.d("SpeechAssistAgent", "unbindServiceDelay not bind return")
            return
        }
        LogUtils.d("SpeechAssistAgent", "unbindServiceDelay")
        val handler = getHandler()
        // Removing the pending task before reposting restarts the 30 s countdown: calls at t=0 s
        // and t=10 s run unbindTask once, at t=40 s.
        handler?.removeCallbacks(unbindTask)
        getHandler()?.postDelayed(unbindTask, 30_000L)
    }

    @JvmStatic
    fun getSpeechAssistSwitch(): Boolean {
        // The cached result short-circuits every later call, including the rebind below.
        switchStatus?.let { return it.get() }
        var isSecondSwitchStatus: Boolean? = null
        // 2 means the service is bound
        var isBindSuccess = a_2.h_4.get() == 2
        if (!isBindSuccess) {
            LogUtils.w("SpeechAssistAgent", "getSpeechAssistSwitch service not bind, bind again!")
            // An exception while binding counts as a failed bind.
            isBindSuccess = try {
                a_2.e(AppContext.context, bindCallback)
            } catch (e: Exception) {
                LogUtils.e("SpeechAssistAgent", "getSpeechAssistSwitch", e)
                false
            }
        }
        if (!isBindSuccess) {
            LogUtils.w("SpeechAssistAgent", "getSpeechAssistSwitch bind failed!")
            // Nothing is cached here, so the next call retries the bind.
            return false
        }
        val bundle = try {
            a_2.d(
                AppContext.context, arrayOf(
                    "speech_assist_finish_statement",
                    "speech_assist_total_switch_status",
                    "voice_wakeup_switch_status"
                )
            )
        } catch (e: Exception) {
            LogUtils.e("SpeechAssistAgent", "getSpeechAssistSwitch", e)
            null
        }
        // If the read threw, bundle is null and all three values stay null, which yields false and
        // caches it.
        val firstSwitchStatus = bundle?.getBoolean("speech_assist_finish_statement", false)
        val totalSwitchStatus = bundle?.getBoolean("speech_assist_total_switch_status", false)
        if (bundle != null) isSecondSwitchStatus = bundle.getBoolean("voice_wakeup_switch_status", false)

        LogUtils.d(
            "SpeechAssistAgent",
            TripleLogSupplier(firstSwitchStatus, totalSwitchStatus, isSecondSwitchStatus, 6)
        )
        // All three must be true; for example true, true, false gives false.
        val allEnabled = firstSwitchStatus == true &&
            totalSwitchStatus == true &&
            isSecondSwitchStatus == true
        switchStatus = AtomicBoolean(allEnabled)
        return allEnabled
    }

    @JvmStatic
    fun notifyBundle(bundle: Bundle?, isOneShotSwitchOn: String?) {
        LogUtils.d("SpeechAssistAgent", LogMessageSupplier(isOneShotSwitchOn, 21))
        // The dispatch runs on the background handler thread, not the caller's.
        getHandler()?.post(DispatchRunnable(29, isOneShotSwitchOn, bundle))
    }

    /**
     * One shared instance, so removeCallbacks in unbindServiceDelay can find a task that is
     * already pending.
     */
    @JvmField
    val unbindTask = StartupTask(12)

    @JvmField
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.d("SpeechAssistAgent", IntentLogSupplier(5, intent))
            // Hands the work to the main thread because onReceive only logs.
            MelodyThreads.MainThread.mainHandler.post(StartupTask(13))
        }
    }
}
