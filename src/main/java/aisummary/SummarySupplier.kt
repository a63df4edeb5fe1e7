package aisummary

import app.events2.AccessibilitySummaryHelper
import assistant.SummaryState
import java.util.function.Supplier

/**
 * Kind 1: the summary state that the bound service reports; IDLE while no service is bound or
 * it reports none.
 */
class SummarySupplier(private val helper: AccessibilitySummaryHelper, private val kind: Int) : Supplier<SummaryState> {
    override fun get(): SummaryState = when (kind) {
        1 -> {
            val status = helper.summaryBinder?.summaryStatus
            if (status == null) SummaryState.IDLE else SummaryState.fromOrdinal(status.getInt(SummaryState.KEY_STATE, 0))
        }
        else -> throw IllegalArgumentException("SummarySupplier kind $kind")
    }
}
