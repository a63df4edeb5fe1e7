package card

/**
 * A request of a device card: [cardId] is "cardType&cardId&hostId" (e.g. "3&12&0"), [action] what
 * the card asks for and [params] its string parameters, null when it sent none.
 */
data class CardRequest(
    val cardId: String,
    val action: Int,
    val params: Map<String, String>?
)
