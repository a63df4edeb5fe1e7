package alive

/**
 * The tracker that the alive service starts once it runs in the foreground; it is looked up in
 * the dependency container.
 */
interface AliveTracker {
    fun start()
}
