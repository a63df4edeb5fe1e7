package app.events2

import android.os.Bundle

import com.oplus.melody.common.util.LogUtil2
import com.oplus.summary.IGlobalSummaryListener

import app.async.MelodyThreads

class SummaryListener(val helper: AccessibilitySummaryHelper) : IGlobalSummaryListener.Stub() {

    /**
     * The callback only logs on the binder thread. The state is handled by the task posted through
     * the main thread.
     */
    override fun onCallSummaryState(state: Int, reason: Int, bundle: Bundle?) {
        LogUtil2.logLazy("AISummaryHelper", LogMessageSupplier(state, reason, 0))
        MelodyThreads.runOnMain(SummaryStateTask(state, reason, helper, bundle))
    }
}
