/*
 * Reacts to the remote summary service's binder dying: it marks the helper disconnected, unlinks
 * and clears the helper's registered death recipient if one is set, then calls
 * bindAssistantService again with the helper's stored onBindResult callback.
 */
package app.events2

import android.os.IBinder

import com.oplus.melody.common.util.LogUtil2
import com.oplus.summary.ISummaryBinderPool

class BinderDeathRecipient(
    val helper: AccessibilitySummaryHelper,
    val binderPool: ISummaryBinderPool
) : IBinder.DeathRecipient {

    override fun binderDied() {
        LogUtil2.warn("AISummaryHelper", "bindAccessibilityAssistantService died")
        val summaryHelper = helper
        summaryHelper.connected = false
        if (summaryHelper.deathRecipient != null) {
            val binder = binderPool.asBinder()
            val recipient = summaryHelper.deathRecipient!!
            binder.unlinkToDeath(recipient, 0)
            summaryHelper.deathRecipient = null
        }
        // Rebind after the remote service died.
        summaryHelper.bindAssistantService(summaryHelper.onBindResult)
    }
}
