/*
 * Pairs a widget code and action number with an optional untyped parameter map.
 */
package ui.card

data class CardAction(val widgetCode: String, val action: Int, val param: HashMap<*, *>?)
