/*
 * Handles connection events for the summary binder pool service on behalf of
 * AccessibilitySummaryHelper, writing its shared fields binderPool, deathRecipient, connected and
 * summaryBinder. On connect it links a BinderDeathRecipient, so that a later death triggers a
 * rebind. It then starts asynchronous work over the pool and attaches a completion callback tied
 * to a ResultDispatcher. On disconnect it unlinks the recipient and clears the connection state.
 */
package app.events2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface

import com.oplus.melody.common.util.LogUtil2
import com.oplus.summary.ISummaryBinderPool

import app.bind.BindResult
import app.callback2.ResultDispatcher

import java.util.concurrent.CompletableFuture

class SummaryServiceConnection(val helper: AccessibilitySummaryHelper) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        LogUtil2.debug("AISummaryHelper", "call summary has onServiceConnected")
        val pool: ISummaryBinderPool? = ISummaryBinderPool.Stub.asInterface(binder)
        val summaryHelper = helper
        // The pool is stored before the null check, so a null pool still replaces any earlier one.
        summaryHelper.binderPool = pool
        try {
            if (pool != null) {
                // The recipient is stored in the helper before it is linked, so that binderDied
                // and onServiceDisconnected can find it to unlink it.
                summaryHelper.deathRecipient = BinderDeathRecipient(summaryHelper, pool)
                val poolBinder = pool.asBinder()
                val recipient = summaryHelper.deathRecipient!!
                poolBinder.linkToDeath(recipient, 0)
                summaryHelper.connected = true
                // supplyAsync without an executor runs the supplier on the common ForkJoinPool,
                // and whenComplete attaches ActionConsumer(17, onResult) as the completion
                // callback.
                val future = CompletableFuture.supplyAsync(app.debug.messages.LogMessageSupplier(8, pool))
                val onResult = ResultDispatcher(1, summaryHelper)
                // whenComplete returns a new future, never null, so this return is taken whenever
                // the pool was non-null and nothing threw.
                if (future.whenComplete(ActionConsumer(17, onResult)) != null) {
                    return
                }
            }
            // This is reached only for a null pool, and this path only logs.
            LogUtil2.warn("AISummaryHelper", "onServiceConnected mBinderPool is null")
        } catch (e: Exception) {
            // An exception from linkToDeath or from starting the async work reports
            // BIND_SERVICE_FAIL through the helper's stored callback.
            summaryHelper.onBindResult.invoke(BindResult.BIND_SERVICE_FAIL)
            LogUtil2.error("AISummaryHelper", "onServiceConnected found exception", e)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtil2.debug("AISummaryHelper", "call summary has onServiceDisconnected")
        val summaryHelper = helper
        // The recipient is unlinked only if one is still registered, because binderDied may
        // already have cleared it.
        if (summaryHelper.deathRecipient != null) {
            val binderPool: IInterface? = summaryHelper.binderPool
            if (binderPool != null) {
                val binder = binderPool.asBinder()
                if (binder != null) {
                    val recipient = summaryHelper.deathRecipient!!
                    binder.unlinkToDeath(recipient, 0)
                }
            }
            summaryHelper.deathRecipient = null
        }
        summaryHelper.connected = false
        summaryHelper.summaryBinder = null
    }
}
