// Stand-in for the card widget SDK's CardWidgetAction (vendor SDK, not served): no card host here, so updates are packed and logged.
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.util.Logger
import com.oplus.smartenginehelper.dsl.DSLCoder

object CardWidgetAction {
    @JvmStatic
    fun postUpdateCommand(context: Context, pack: BaseDataPack, widgetCode: String) {
        val coder = DSLCoder()
        if (pack.onPack(coder)) {
            Logger.i("CardWidgetAction", "update $widgetCode: $coder")
        }
    }
}
