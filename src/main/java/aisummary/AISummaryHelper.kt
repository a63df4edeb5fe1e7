package aisummary

import app.events2.AccessibilitySummaryHelper
import com.oplus.summary.IGlobalSummaryServiceBinder
import summary.SummaryCallback

/** The summary helper under the name the earphone tasks use. */
typealias AISummaryHelper = AccessibilitySummaryHelper

/** The bound summary service, or null while none is bound. */
val AccessibilitySummaryHelper.summaryService: IGlobalSummaryServiceBinder?
    get() = summaryBinder

/**
 * The callback told of the next summary results: the helper's fallback callback, which the
 * service's result reports reach.
 */
var AccessibilitySummaryHelper.summaryCallback: SummaryCallback?
    get() = fallbackCallback as? SummaryCallback
    set(value) {
        fallbackCallback = value ?: {}
    }
