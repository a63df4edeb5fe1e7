package app.health

/**
 * The receiving side of the health RPC link: a message that arrives is handed to every listener
 * registered here. The listeners are the ones HealthRpcHolder holds, so a listener added there
 * gets the messages.
 */
object HealthApiHelper {
    @JvmField
    val listeners: ArrayList<Any> = HealthRpcHolder.msgListeners
}
