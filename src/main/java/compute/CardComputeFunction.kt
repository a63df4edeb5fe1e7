package compute

import card.widget.CardDataSender
import java.util.function.BiFunction

/**
 * Remapping function for the card cache ([CardDataSender.cardCache]): kind 2 hands the widget code
 * and its cached value (null when absent) to [function], whose answer becomes the new entry.
 */
class CardComputeFunction(
    @JvmField val kind: Int,
    @JvmField val function: (Any?, Any?) -> Any?
) : BiFunction<String, CardDataSender.CardValue?, CardDataSender.CardValue?> {

    override fun apply(widgetCode: String, value: CardDataSender.CardValue?): CardDataSender.CardValue? =
        when (kind) {
            2 -> function(widgetCode, value) as CardDataSender.CardValue?
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
}
