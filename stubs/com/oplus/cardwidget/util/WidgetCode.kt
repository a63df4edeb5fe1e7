// Stand-in for the card widget SDK's widget-code helper (vendor SDK, not served): one card instance's code.
@file:JvmName("WidgetCode")

package com.oplus.cardwidget.util

/** The code of the card instance: card type, card id and host id joined by '&'. */
fun getWidgetId(cardType: Int, cardId: Int, hostId: Int): String = "$cardType&$cardId&$hostId"
