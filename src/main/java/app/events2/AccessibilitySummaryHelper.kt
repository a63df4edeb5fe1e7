/*
 * Binds to a summary service in another package, reports the outcome through callbacks, and tears
 * the binding down. A lazily created singleton wraps the application context. bindAssistantService
 * stores the callback and binds through a lazily created connection unless already connected. The
 * connected flag, the binder references and the death recipient form the shared state:
 * unbindAssistantService unlinks the death recipient from the pool binder, hands the summary
 * binder to an asynchronous task, then clears the flag and the binder.
 */
package app.events2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.async.MelodyThreads
import app.callbacks.DispatchFunction
import app.bind.BindResult
import app.sections.ProviderSupplier
import com.oplus.melody.MelodyApplication
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.summary.IGlobalSummaryServiceBinder
import com.oplus.summary.ISummaryBinderPool
import dispatch.DispatchTask
import java.util.concurrent.CompletableFuture

class AccessibilitySummaryHelper constructor(
    val context: MelodyApplication
) {
    companion object {
        /**
         * Built on the first getInstance call; Kotlin's default lazy is synchronized, so every
         * caller shares one instance.
         */
        private val lazyInstance = lazy { AccessibilitySummaryHelper(AppContext.application as MelodyApplication) }

        @JvmStatic
        fun getInstance(): AccessibilitySummaryHelper {
            return lazyInstance.value
        }
    }

    /**
     * Gates both entry points: while true, bind reports success at once and unbind performs the
     * teardown.
     */
    var connected: Boolean = false

    var deathRecipient: BinderDeathRecipient? = null

    var summaryBinder: IGlobalSummaryServiceBinder? = null

    var binderPool: ISummaryBinderPool? = null

    var onBindResult: (BindResult) -> Unit = { }

    @JvmField
    var fallbackCallback: (BindResult) -> Unit = { }

    val summaryListener = lazy(ProviderSupplier(1, this))

    val connectionLazy = lazy { SummaryServiceConnection(this) }

    fun bindAssistantService(callback: (BindResult) -> Unit) {
        LogUtil2.logLazy("AISummaryHelper", app.debug.messages.LogMessageSupplier(7, this))
        // Stored before binding, so the exception path below reports through the newest callback.
        this.onBindResult = callback
        if (!this.connected) {
            val intent = Intent()
            intent.setAction("action.oplus.accessibilityassistant.service.summary.ear")
            intent.setComponent(ComponentName("com.coloros.accessibilityassistant", "com.coloros.accessibilityassistant.EarPhoneSummaryService"))
            try {
                // On a normal return no result is reported here; only a thrown exception reports
                // BIND_SERVICE_FAIL.
                this.context.bindService(intent, this.connectionLazy.value, Context.BIND_AUTO_CREATE)
                return
            } catch (e: Exception) {
                this.onBindResult.invoke(BindResult.BIND_SERVICE_FAIL)
                return
            }
        }
        // Already connected: report success at once without binding again.
        callback.invoke(BindResult.BIND_SERVICE_SUCCESS)
    }

    fun unbindAssistantService() {
        try {
            LogUtil2.logLazy("AISummaryHelper", SummaryStateSupplier(this, 0))
            if (this.connected) {
                if (this.deathRecipient != null) {
                    LogUtil2.logDebug("AISummaryHelper", "unbindAccessibilityAssistantService unlinkToDeath")
                    val currentBinder = this.binderPool
                    if (currentBinder != null) {
                        val binder = currentBinder.asBinder()
                        if (binder != null) {
                            // The death recipient is unlinked from the pool's binder before its
                            // reference is dropped.
                            binder.unlinkToDeath(this.deathRecipient!!, 0)
                        }
                    }
                    this.deathRecipient = null
                }
                val boundBinder = this.summaryBinder
                LogUtil2.logLazy("AISummaryHelper", app.debug.messages.LogMessageSupplier(6, boundBinder))
                // The task runs on the common pool with the captured binder, and its completion is
                // handled on the main executor; the fields below are cleared right away without
                // waiting for it.
                CompletableFuture.runAsync(DispatchTask(6, boundBinder, this))
                    .whenCompleteAsync(ActionConsumer(0, DispatchFunction(1, this)), MelodyThreads.MainThread.mainExecutor)
                this.connected = false
                this.summaryBinder = null
            }
        } catch (e: Exception) {
            // Any exception during teardown is logged and not rethrown; one thrown before the
            // reset lines leaves connected as it was.
            LogUtil2.logError("AISummaryHelper", "unbindAccessibilityAssistantService found exception", e)
        }
    }
}
