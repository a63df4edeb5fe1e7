// Stand-in for the card widget SDK's CardWidgetAction (vendor SDK, not served): no card host here, so updates are packed,
// kept as the host would show them (the last one of each card) and logged.
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.util.Logger
import com.oplus.smartenginehelper.dsl.DSLCoder

object CardWidgetAction {
    /** The last update posted for each card, by widget code. */
    @JvmField
    val posted = java.util.concurrent.ConcurrentHashMap<String, DSLCoder>()

    @JvmStatic
    fun postUpdateCommand(context: Context, pack: BaseDataPack, widgetCode: String) {
        val coder = DSLCoder()
        if (pack.onPack(coder)) {
            posted[widgetCode] = coder
            Logger.i("CardWidgetAction", "update $widgetCode: $coder")
        }
    }
}
